/*
 * Keeps a map from keys to time-stamped values and saves it to disk on each change. putAndSave
 * wraps a value with the current date, stores it, writes the whole table to its file by Java
 * serialization and appends one line to a text log. deserializeFrom is the way to obtain a table:
 * it reads a saved table, or starts an empty one when reading fails. It then attaches the file and
 * log file, which are transient and so come back null after deserialization. The table's own
 * timeStamp records its last save and is serialized with it.
 */
package solar5.panels.Basic;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

import solar5.Logger;
import solar5.utils.S5StringUtils;

class RenamedFilesHashtable extends Hashtable
  {private static final long serialVersionUID = -541526184642036723L;
   private Date getTimeStamp()
     {return timeStamp;}
   private void setTimeStamp(Date timeStamp)
     {this.timeStamp = timeStamp;}
   private
       Date
   timeStamp;
   private File getFile()
     {return file;}
   private void setFile(File file)
     {this.file = file;}
   private
       transient
       File
   file;
   private File getLogFile()
     {return logFile;}
   private void setLogFile(File logFile)
     {this.logFile = logFile;}
   private
       transient
       File
   logFile;
   /**
    * Read failures are only logged, so callers always get a usable table, possibly empty. A
    * ClassCastException from a file holding another type is not caught here.
    */
   static RenamedFilesHashtable deserializeFrom(File file, File logFile)
     {RenamedFilesHashtable renamedFilesHashtable = null;
      try
        {final FileInputStream fileInputStream = new FileInputStream(file);
         try
           {final ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            try
              {renamedFilesHashtable = (RenamedFilesHashtable)objectInputStream.readObject();}
            finally
              {objectInputStream.close();}
           }
         finally
           {fileInputStream.close();}
        }
      catch (ClassNotFoundException cnfe)
        {Logger.err.println("solar5.panels.Basic.RenamedFilesHashtable.deserializeFrom: ClassNotFoundException: " + cnfe.getMessage());}
      catch (FileNotFoundException fnfe)
        {Logger.err.println("solar5.panels.Basic.RenamedFilesHashtable.deserializeFrom: FileNotFoundException: " + fnfe.getMessage());}
      catch (IOException ioe)
        {Logger.err.println("solar5.panels.Basic.RenamedFilesHashtable.deserializeFrom: IOException: " + ioe.getMessage());}
      // start with an empty table when none could be read
      if (renamedFilesHashtable == null)
        {renamedFilesHashtable = new RenamedFilesHashtable(file, logFile);}
      // Needed on the deserialized path too, because transient fields are null after readObject,
      // and serialize and log would otherwise have no target.
      renamedFilesHashtable.setFile(file);
      renamedFilesHashtable.setLogFile(logFile);
      return renamedFilesHashtable;
     } // deserializeFrom
   RenamedFilesHashtable(File file, File logFile)
     {super();
      setFile(file);
      setLogFile(logFile);
     } // RenamedFilesHashtable
   /**
    * An inner, non-static class, so each instance refers to its enclosing table; serializing an
    * entry writes that same table along with it. The date is taken when the entry is built.
    */
   class TimeStampedObject implements Serializable
     {static final long serialVersionUID = -6839212444635576432L;
      final Object value;
      final Date timeStamp;
      TimeStampedObject(Object value)
        {super();
         this.value = value;
         this.timeStamp = new Date();
        } // TimeStampedObject
      protected String paramString()
        {return "value=" + value + ",timeStamp=" + timeStamp;}
      public String toString()
        {return super.toString() + "[" + paramString() + "]";}
     } // TimeStampedObject
   /**
    * The put comes first so the saved table already contains the new entry. Save and log failures
    * are only logged, so the in-memory entry stays even when nothing reached disk. A null key is
    * rejected by Hashtable.put.
    */
   public void putAndSave(Object key, Object value)
     {final TimeStampedObject timeStampedObject = new TimeStampedObject(value);
      put(key, timeStampedObject);
      serialize();
      log(key, timeStampedObject);
     } // putAndSave
   /**
    * Overwrites the whole file on each call rather than appending, so the file holds only the
    * latest table.
    */
   private void serialize()
     {try
        {final FileOutputStream fileOutputStream = new FileOutputStream(getFile());
         try
           {final ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            try
              {setTimeStamp(new Date());
               objectOutputStream.writeObject(this);
              }
            finally
              {objectOutputStream.flush();
               objectOutputStream.close();
              }
           }
         finally
           {fileOutputStream.close();}
        }
      catch (FileNotFoundException fnfe)
        {Logger.err.println(this, ".serialize(1): " + fnfe.getMessage());}
      catch (IOException ioe)
        {Logger.err.println(this, ".serialize(2): " + ioe.getMessage());}
     } // serialize
   private void log(Object key, TimeStampedObject timeStampedObject)
     {try
        {final FileWriter renamedFilesLogWriter = new FileWriter(getLogFile().getPath(), true);
         try
           {final BufferedWriter renamedFilesLogBufferedWriter = new BufferedWriter(renamedFilesLogWriter);
            final PrintWriter renamedFilesLogPrintWriter = new PrintWriter(renamedFilesLogBufferedWriter);
            // One line per entry: its date, the key and the value, joined by S5StringUtils.join.
            // Both key and value must be non-null here, since toString is called on each.
            renamedFilesLogPrintWriter.println(S5StringUtils.join(new String[] {timeStampedObject.timeStamp.toString(), key.toString(), timeStampedObject.value.toString()}));
            renamedFilesLogPrintWriter.flush();
            renamedFilesLogPrintWriter.close();
            renamedFilesLogBufferedWriter.close();
           }
         catch (IOException ioe)
           {Logger.err.println("solar5.panels.Basic.RenamedFilesHashtable.log: " + ioe.getMessage());}
         // Runs even after the inner block logged a write failure, so the underlying writer is
         // closed in that case as well.
         renamedFilesLogWriter.close();
        }
      catch (IOException ioe)
        {Logger.err.println("solar5.panels.Basic.RenamedFilesHashtable.log: " + ioe.getMessage());}
     } // log
   protected String paramString()
     {return "timeStamp=" + timeStamp + ",file=" + file;}
   public String toString()
     {return super.toString() + "[" + paramString() + "]";}
  } // RenamedFilesHashtable

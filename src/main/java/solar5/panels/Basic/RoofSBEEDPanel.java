/*
 * A radio-button screen for choosing the roof strategy, which is stored as a code in one strategy
 * field of Solar5DataIntegrity. The constructor maps rows 2 to 6 to codes through m_remap and
 * selects the row matching the stored code. When that code is negative, it shows the choices
 * disabled and arms a timer. validateInput handles clicks. The title row re-enables the choices
 * and makes the stored value positive. A choice row writes its code back, possibly setting a
 * default roof slope. Every call ends by requesting a basic recalculation. Rows 3 to 6 get CEC
 * figures formatted into their labels, and rows 8 to 13 are comments.
 */
package solar5.panels.Basic;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.UIManager;

import solar5.Logger;
import solar5.Properties;
import solar5.Solar5App;
import solar5.panels.utils.RadioButtonPanel;
import solar5.panels.utils.Solar5DataIntegrity;

public class RoofSBEEDPanel extends RadioButtonPanel implements ActionListener
  {int m_idnum0;
   /**
    * Static, so the timer and counter are shared by every instance; each constructor replaces the
    * timer.
    */
   private static Timer m_timer = null;
   private static int m_timerCounter = 0;
   private ButtonGroup m_roof = new ButtonGroup();
   /**
    * These four arrays are indexed by strategy field, so index 0 gives the title row 1 and the
    * choice rows 2 through 6.
    */
   private int[] m_titleList = new int[] 
     {1};
   private int[] m_start = new int[] 
     {2};
   private int[] m_stop = new int[] 
     {6};
   private int[] m_comment = new int[] 
     {8,9,10,11,12,13};
   private int[] m_indentLabel = new int[]
     {13};
   
   //Following map converts from the radio button position to the correct SDI value
   private int[] m_remap = new int[14];
   /**
    * Each entry is {row, three getCECnr indexes}; the three values fill placeholders {0} to {2} of
    * that row's label.
    */
   private int[][] m_cecNRMaps = new int[][]{
     new int[] {3,1,25,26},
     new int[] {4,1,0,0},
     new int[] {5,35,25,26},
     new int[] {6,35,0,0},
   };
      
   private static final int MAX = 1;
   private int[] m_stratIds = new int[MAX];
   private int[] m_selected = new int[MAX];
   private String[] m_sRestoreLabels;
   private String[] m_sLabels;
   
   public RoofSBEEDPanel(Solar5App solar5App, Solar5DataIntegrity sdi) 
     {super("RoofSBEED", solar5App, sdi);
      m_remap[2] = 1;
      m_remap[3] = 2;
      m_remap[4] = 3;
      m_remap[5] = 10;
      m_remap[6] = 11;
      
      m_idnum0 = sdi.getIdnum0();
      m_sRestoreLabels = Properties.getScreenLines("RoofSBEEDEnable");
      m_sLabels = Properties.getScreenLines("RoofSBEED");
      
      boolean startTheTimer = false;
      
      //Roof strategy field
      m_stratIds[0] = Solar5DataIntegrity.ROOF_STRATEGY_FIELD;
      
      // Fires once after 1000 ms, or not at all unless started below.
      m_timer = new Timer(1000, this);  

     {int i0 = 0;
      while (i0 < MAX)
        {setLargeFont(m_titleList[i0]);
         float value = sdi.getStratfield(m_idnum0, m_stratIds[i0]);
         int lineSDI = getStratFieldRowRemap(sdi,
                                             m_start[i0],
                                             m_stop[i0],
                                             m_stratIds[i0]);
            
         // A positive code hides the title row. Zero or negative shows it with the restore
         // wording, which acts as the control for re-enabling.
         if (value > 0)
           {turnOffItem(m_titleList[i0]);}
         else
           {setLabeltext(m_titleList[i0], m_sRestoreLabels[i0]);}
           
         // The counter is only raised by actionPerformed, so once a timer has fired, later panels
         // showing a negative code do not start it again.
         if (value < 0 && m_timerCounter <= 0)
           {startTheTimer = true;}
            
         int ii = m_start[i0];
         while (ii <= m_stop[i0])
         {switch (i0)
            {case 0:
                addItemToButtonGroup(ii, m_roof);
               break;
            default:
               }

         // With a negative code, every row is disabled and the row whose negated number matches is
         // still shown selected. For example, stored -10 gives lineSDI -5, so row 5 is selected
         // but greyed.
         if (lineSDI == ii)
           {setItemSelected(ii, true);
            m_selected[i0] = ii;
           }
         else if (value < 0)
           {setItemEnabled(ii, false);
            if (lineSDI * -1 == ii)
              {setItemSelected(ii, true);}
           }
         ii++;
         }
      i0++;
      }
}

   
   //set comments
   for (int ii = 0; ii < m_comment.length; ii++)
       {setAsComment(m_comment[ii]);}
   
   for (int i0 = 0; i0 < m_cecNRMaps.length; i0++)
     {Object[] obj = new Object[]{
      new Float(sdi.getCECnr(m_cecNRMaps[i0][1])),
      new Float(sdi.getCECnr(m_cecNRMaps[i0][2])),
      new Float(sdi.getCECnr(m_cecNRMaps[i0][3]))
      };
   // Formats the row's own label from the screen lines, so the placeholders must exist in that
   // text.
   String label = MessageFormat.format(m_sLabels[m_cecNRMaps[i0][0]], obj);
   setLabeltext(m_cecNRMaps[i0][0], label);
        }
   
   for (int i = 0; i < m_indentLabel.length; i++)
     {setLabeltext(m_indentLabel[i], 
                      "        " + m_sLabels[m_indentLabel[i]]);
      }
     {
      if (startTheTimer)
        {m_timer.start();}
      }
     }
   
   /**
    * Stops the timer on its first tick and raises the shared counter at most once, from 0 to 1.
    */
   public void actionPerformed(ActionEvent ae)
     {getSDIRef();
      if (null == m_timer)
        {}
      else
        {m_timer.stop();
         if  (m_timerCounter <= 0)
        {m_timerCounter++;}
        }
     }
   
   public boolean validateInput(int lineNumber, javax.swing.JComponent comp)
      {int line = lineNumber;
       m_idnum0 = sdi.getIdnum0();
         
       Color myradioButtonDisabledTextColor = UIManager.getColor("RadioButton.disabledText");
       System.err.println("myradioButtonDisabledTextColor: " + myradioButtonDisabledTextColor);
       
       Logger.debug.println("radio line # = " + line);
         
     {int i = 0;
      // A click on the title row re-enables the choices, makes the code positive and reselects the
      // matching row. Setting m_selected to that row makes the next block see no change, so
      // nothing is written back.
      while (i < m_titleList.length)
        {if (line == m_titleList[i])
           {int ii = m_start[i];
            while (ii <= m_stop[i])
              {setItemEnabled(ii, true);
               ii++;
              }
            restoreLabelText(line); //reset text
            sdi.setPositive(m_stratIds[i]);
            int value = (int) sdi.getStratfield(m_idnum0, m_stratIds[i]);
            int lineSDI = getStratFieldRowRemap(sdi, 
                                                m_start[i],
                                                m_stop[i],
                                                m_stratIds[i]);

            setItemSelected(lineSDI, true);
            setItemSelected(line, false);
            softTurnOffItem(line);
            line = lineSDI;
            m_selected[i] = line;
            break;
            }
         i++;
         }
      }

   
     {
      int i = 0;
      while (i < MAX)
        {if (line >= m_start[i] && line <= m_stop[i])
           {if (m_selected[i] != line)
              {m_selected[i] = line;
               setStratFieldFromRowPos(sdi, m_stratIds[i], line);
               sdi.enableDisableRadiantBarrier();
              }
            
            break;
           }
         i++;
        }
      }
      
      // Reached for every line, including comment rows and rows outside any range.
      sdi.setCalcbasic();
      
      return true;
   }
   
   public void removeNotify()
      {Logger.debug.println(this, ".removeNotify");
       super.removeNotify();
      } // removeNotify
   
   public boolean canClose()
     {Logger.debug.println(this, ".canClose");
        Logger.debug.println("Item 0 is: " + getItemInputText(0));
        return true;
   } // canClose
   
   public boolean next()
     {Logger.debug.println(this,".next");
      return false;
   }
   
   public boolean buttonPressed()
     {return true;}
   
   /**
    * Returns the row whose code equals the stored value, or that row negated when the value is the
    * negated code; otherwise startPos. For example, 11 gives 6, -2 gives -3 and 7 gives 2. Also
    * refreshes m_idnum0.
    */
   int getStratFieldRowRemap(Solar5DataIntegrity sdi, int startPos, int stopPos, int stratID)
     {m_idnum0 = sdi.getIdnum0();
      int value = (int) sdi.getStratfield(m_idnum0, stratID);
         
      int i = startPos;
      while (i <= stopPos)
         {if (value == m_remap[i])
              {return i;}
            if (value == -1 * m_remap[i])
              {return -1 * i;}
            i++;}
      return startPos;
   }
   
   final float findDefaultRoofSlope()
      {float absSlat = java.lang.Math.abs(sdi.getSlat());
       return
          absSlat < 15f ? 10f :
          absSlat > 45f ? 40f :
                          absSlat - 5f;
      }
   
   void setStratFieldFromRowPos(Solar5DataIntegrity sdi, int stratID, int rowPos)
     {m_idnum0 = sdi.getIdnum0();
      sdi.setStratfield(m_idnum0, stratID, m_remap[rowPos]);
      // For the roof field, a sloped strategy with no positive slope yet gets the latitude-based
      // default; an existing slope is kept.
      if (stratID == Solar5DataIntegrity.ROOF_STRATEGY_FIELD)
        {if (Solar5DataIntegrity.isSlopedRoofStrategy(m_remap[rowPos]))
           {if (sdi.getRSlope() <= 0f)
              {sdi.setRSlope(findDefaultRoofSlope());}
           }
         }
   }
}

/*
 * Keeps one shared instance per equal BuildingCell together with a reference count.
 * enhashBuildingCell returns the instance already stored for an equal cell, or stores the given
 * one, and raises the count; dehashBuildingCell lowers it and drops the entry at zero;
 * replaceBuildingCell does both for a cell that changes. The map is the only state, and equals,
 * hashCode and toString all derive from it.
 */
package solar5.model.buildingModel3D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solar5.Logger;

public
class BuildingCellHash implements Serializable
{
    static final long       serialVersionUID = -8744868154751146294L;

    /**
     * Key and value refer to the same cell; the value also holds how many callers currently use
     * it.
     */
    private final HashMap<BuildingCell,HashValue> hashMap;

    ////////////////////////////////////////
    class HashValue implements Cloneable, Serializable
    ////////////////////////////////////////
    {
        static final long serialVersionUID = -4649076678025566546L;
        /**
         * The stored instance and its count, which starts at 1 for the first caller.
         */
        private final BuildingCell        buildingCell;
        private       int               count;

        private HashValue(final BuildingCell buildingCell)
        {
            this.buildingCell = buildingCell;
            count = 1;
        }

    public String toBriefString()
    {
        return super.toString() + "[N=" + count + ",C=" + buildingCell.toBriefString() + "]";
    }

        @Override
        public String toString()
        {
            return super.toString()
                + "[count=" + count
                + ",buildingCell=" + buildingCell + "]";
        }
    }

    ///////////////////////////////////////////////////////////////
    public BuildingCell enhashBuildingCell(
            final BuildingCell buildingCell)
    ///////////////////////////////////////////////////////////////
    {
        final BuildingCell bc;
        // Example: the first call with cell A stores it with count 1 and returns A; a later call
        // with an equal A' raises the count to 2 and returns A, so both callers hold the same
        // instance.
        if (hashMap.containsKey(buildingCell)) {
            HashValue hashValue = hashMap.get(buildingCell);
            ++hashValue.count;
            bc = hashValue.buildingCell;
        } else {
            hashMap.put(buildingCell, new HashValue(buildingCell));
            bc = buildingCell;
        }

        return bc;
    }

    ////////////////////////////////////////////////////////////////////
    public void dehashBuildingCell(final BuildingCell buildingCell)
    ////////////////////////////////////////////////////////////////////
    {
        // A cell that was never enhashed is ignored; one whose count falls from 1 to 0 is removed.
        if (hashMap.containsKey(buildingCell)) {
            final HashValue hashValue = hashMap.get(buildingCell);
            --hashValue.count;
            if (hashValue.count == 0) { hashMap.remove(buildingCell); }
        }
    }

    //////////////////////////////////////////////////////////////
    public BuildingCell replaceBuildingCell(
            final BuildingCell oldBuildingCell,
            final BuildingCell newBuildingCell)
    ///////////////////////////////////////////////////////////
    {
        // A null old cell means there is nothing to release, and only the new one is counted.
        if (oldBuildingCell != null) {
            dehashBuildingCell(oldBuildingCell);
        }
        return enhashBuildingCell(newBuildingCell);
    }

    //////////////////////////////////////
    public int getHashMapSize()
    //////////////////////////////////////
    {
        return hashMap.size();
    }

    /////////////////////////////////////////////////////////////
    public void updateHashMap(final BuildingCellHash rehash)
    ///////////////////////////////////////////////////////////
    {
        // putAll copies references, so afterwards both hashes hold the same HashValue objects and
        // a count change through either is seen by the other.
        hashMap.clear();
        hashMap.putAll(rehash.hashMap);
    }

    /////////////////////////////////////////////////////////////
    public void cleanupHashMap()
    ///////////////////////////////////////////////////////////
    {
        Logger.notice.println(this, ".cleanupHashMap<IN>");

        // Keys are collected first and removed after the loop, since removing from the map while
        // iterating its entry set would throw ConcurrentModificationException.
        final ArrayList<BuildingCell> removeList = new ArrayList<BuildingCell>();

        for (Map.Entry<BuildingCell,HashValue> mapEntry: hashMap.entrySet()) {
            final int count = mapEntry.getValue().count;
            if (count == 0) {
                Logger.notice.println(this,".cleanupHashMap: Zero count: " + mapEntry.getValue());
                removeList.add(mapEntry.getKey());
            } else if (count < 0) {
                Logger.notice.println(this, ".cleanupHashMap: Negative count: " + mapEntry.getValue());
                removeList.add(mapEntry.getKey());
            }
        }

        for (BuildingCell b: removeList) {
            hashMap.remove(b);
        }

        Logger.notice.println(this,".cleanupHashMap<OUT>");
    }

    ////////////////////////////////////////////////////////////////
    protected BuildingCellHash(final HashMap<BuildingCell,HashValue> hashMap)
    ////////////////////////////////////////////////////////////////
    {
        // Shared by all constructors; the given map is used as is, not copied.
        this.hashMap = hashMap;
    }

    ////////////////////////////////////////////////////////////////
    public BuildingCellHash()
    ////////////////////////////////////////////////////////////////
    {
        this(new HashMap<BuildingCell,HashValue>());
    }

    ////////////////////////////////////////////////////////////////
    public BuildingCellHash(final int initialCapacity)
    ////////////////////////////////////////////////////////////////
    {
        this(new HashMap<BuildingCell,HashValue>(initialCapacity));
    }

    ////////////////////////////////////////////////////////////////
    public BuildingCellHash(
            final int   initialCapacity,
            final float loadFactor)
    ////////////////////////////////////////////////////////////////
    {
        this(new HashMap<BuildingCell,HashValue>(initialCapacity, loadFactor));
    }

    ////////////////////////////////////////////////////////////////
    private static final HashMap<BuildingCell,HashValue> copyOfHashMap(
            final BuildingCellHash hash)
    ////////////////////////////////////////////////////////////////
    {
        return new HashMap<BuildingCell,HashValue>(hash.hashMap);
    }

    ////////////////////////////////////////////////////////////////
    public BuildingCellHash(final BuildingCellHash hash)
    ////////////////////////////////////////////////////////////////
    {
        this(copyOfHashMap(hash));

        // Replaces each value copied from the source with a fresh one at count 1, so this hash
        // starts with the same cells but its own counts; putting an existing key during the key
        // loop is not a structural change and so does not disturb the iteration.
        for (BuildingCell buildingCell: hashMap.keySet()) {
            final HashValue hashValue = new HashValue(buildingCell);
            hashMap.put(buildingCell, hashValue);
        }
    }

    ////////////////////////////////////////////////////////////////
    public final int hashCode()
    ////////////////////////////////////////////////////////////////
    {
      return hashMap.hashCode();
    }

    ////////////////////////////////////////////////////////////////
    public final boolean equals(final Object that)
    ////////////////////////////////////////////////////////////////
    {
        // HashValue does not override equals, so two hashes are equal only when they map equal
        // cells to the very same HashValue objects, as after updateHashMap.
        return
            this == that || (
                  that instanceof BuildingCellHash &&
                hashMap.equals(((BuildingCellHash) that).hashMap)
            );
    }

    ////////////////////////////////////////////////////////////////
    public String toString()
    ////////////////////////////////////////////////////////////////
    {
        return super.toString() + "[hashMap=" + hashMap + "]";
    }

    public void dumpCellHash(String message, boolean dumpCells)
    {
        Logger.notice.println(this, ".dumpCellHash: " +message);
        // items counts distinct cells and count sums their references; e.g. cells with counts 2
        // and 3 give items 2 and count 5.
        int items = 0;
        int count = 0;
        for (Map.Entry<BuildingCell,HashValue> mapEntry: hashMap.entrySet()) {
            if (dumpCells) Logger.notice.println(mapEntry.getValue().toBriefString());
            ++items;
            count += mapEntry.getValue().count;
        }

        Logger.notice.println(this,".dumpCellHash: totals: items: " + items + ", count: " + count);
    }
}

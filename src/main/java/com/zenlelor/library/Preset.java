package com.zenlelor.library;

/**
 * A named set of five band levels, in millibels.
 */
class Preset
{
    /**
     * The store's row id of a user's preset; -1 for a built-in one.
     */
    final long id;
    
    /**
     * The name shown in the lists.
     */
    final String name;
    
    /**
     * The five band levels, in millibels.
     */
    final int band1, band2, band3, band4, band5;
    
    /**
     * @param id the store's row id, or -1 for a built-in preset.
     * @param name the name.
     * @param levels the five band levels, in millibels.
     */
    Preset(long id, String name, int... levels)
    {
        this.id = id;
        this.name = name;
        // Exactly five levels are read. Fewer throw ArrayIndexOutOfBoundsException, and more are
        // ignored.
        band1 = levels[0];
        band2 = levels[1];
        band3 = levels[2];
        band4 = levels[3];
        band5 = levels[4];
    }
    
    @Override
    public String toString()
    {
        // ArrayAdapter's simple layouts show toString, so the lists display this name.
        return name;
    }
}

// Stand-in for the AndroidAutoSize library (me.jessyan.autosize): the sub-units layouts may scale by.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE,
    MM
}

// Stand-in for the EasyFloat library (com.lzf.easyfloat): when a floating window shows.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    /** Shown over every app, not only this one. */
    ALL_TIME
}

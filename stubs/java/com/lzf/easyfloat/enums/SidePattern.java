// Stand-in for the EasyFloat library (com.lzf.easyfloat): how a floating window sticks to a side.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_SIDE
}

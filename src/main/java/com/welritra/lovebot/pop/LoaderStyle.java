/*
 * Names of loading-animation styles, passed to DialogLoader as an enum or as a name.
 */
package com.welritra.lovebot.pop;

public enum LoaderStyle {
    RotatingPlane,
    DoubleBounce,
    Wave,
    WanderingCubes,
    Pulse,
    ChasingDots,
    ThreeBounce,
    Circle,
    CubeGrid,
    FadingCircle,
    FoldingCube,
    RotatingCircle

}

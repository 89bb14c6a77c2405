/*
 * Click codes for the keyboard panels: 0 to 2 from the main view, 3 and 4 from the VIP view, 5 to
 * 10 from the forced-reply view.
 */
package com.welritra.lovebot.keyboard.listener;

/****
 *
 *
 * 键盘状态常量表示
 *
 */
public interface Constant {

    //主键盘回调
    int zero=0;
    int one=1;
    int two=2;
    //Vip界面
    int three=3;
    int four=4;
    //强制回复
    int five=5;
    int six=6;
    int seven=7;
    int eight=8;
    int nine=9;
    int ten=10;


}

package com.welritra.lovebot.eventbus;

/**
 * 结束掉聊天界面
 */
public class EvenBusChat {
}

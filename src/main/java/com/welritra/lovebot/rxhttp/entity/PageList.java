/*
 * Plain holder for one page of results: paging counters plus the item list.
 */
package com.welritra.lovebot.rxhttp.entity;

import java.util.List;

public class PageList<T> {

    public long current; // 当前页
    public boolean searchCount;
    public long total;
    public long pages;
    public long size;
    public List<T> list;

}

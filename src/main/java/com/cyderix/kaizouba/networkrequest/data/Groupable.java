/*
 * Lets a data item report the group name it is grouped under.
 */
package com.cyderix.kaizouba.networkrequest.data;

/**
 * 可按组名分组的数据
 */
public interface Groupable {
    String getGroupName();
}

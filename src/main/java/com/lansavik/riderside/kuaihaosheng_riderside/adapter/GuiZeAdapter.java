package com.lansavik.riderside.kuaihaosheng_riderside.adapter;

/**
 * 规则说明页声明的适配器，未被使用
 */
public class GuiZeAdapter {
}

package com.lansavik.riderside.kuaihaosheng_riderside.adapter;

/**
 * 意见反馈页声明的适配器，未被使用
 */
public class FeedbackAdapter {
}

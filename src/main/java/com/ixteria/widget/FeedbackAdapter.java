package com.ixteria.widget;

/**
 * 建议反馈 Adapter
 *
 */
public class FeedbackAdapter {
}

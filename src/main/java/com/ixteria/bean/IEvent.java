/*
 * A single-method callback whose onEvent takes any object and may return one.
 */
package com.ixteria.bean;

public interface IEvent {
    Object onEvent(Object obj);
}

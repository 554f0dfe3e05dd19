/*
 * Single-method contract that lets a holder release a model's resources by calling clear.
 */
package com.kf.core.interf;

/**
 * Models that hold a context release it in clear().
 */
public interface IModel {
    void clear();
}

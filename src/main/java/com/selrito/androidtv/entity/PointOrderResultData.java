package com.selrito.androidtv.entity;

/**
 * Answer to a payment with points.
 */
public class PointOrderResultData extends CommonEntity {
}

package com.selrito.androidtv.entity;

/**
 * An answer holding only the return code and message.
 */
public class CommonResultData extends CommonEntity {
}

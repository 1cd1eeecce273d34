package com.iflytek.business.response;

/**
 * The data part of a registration answer, as RegHelper.parseJsonRegData reads it.
 */
public class RegData {
}

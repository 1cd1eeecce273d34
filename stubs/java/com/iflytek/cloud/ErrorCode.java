// Stand-in for the iFlytek speech SDK's ErrorCode (com.iflytek.cloud): the success code its callers test.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}

/*
 * Shared constants: engine type strings, the result codes that TTSHelper.play and resume return,
 * and status codes. Only TYPE_CLOUD selects the cloud engine in setSp.
 */
package com.iflytek.business.content.tts;

/**
 * 返回码
 */
public interface Constants {
    String TYPE_CLOUD = "cloud";
    String TYPE_LOCAL = "local";
    String TYPE_REAL = "real";
    
    
    int CODE_SUCCESS = 0;
    int CODE_ERROR_FAIL = -1;
	int CODE_ERROR_EXCEPTION = -2;
	int CODE_ERROR_GENERAL = 100;
    int CODE_ERROR_INIT_FAIL = 101;
    
    int CODE_ERROR_INVALID_PARA_VALUE = 10107;
    
    int STATUS_SUCCESS = 1000;
	int STATUS_ERROR_NNKNOW = 1001;
	int STATUS_ERROR_NETWORK = 1002;
    int STATUS_ERROR_COMPLETED_FAIL = 1003;
    
}

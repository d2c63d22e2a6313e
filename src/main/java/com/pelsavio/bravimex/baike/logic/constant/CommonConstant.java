/*
 * Shared request keys, result codes, paging size, broadcast action names and download state codes;
 * the constant interfaces that extend this one inherit all of them.
 */
package com.pelsavio.bravimex.baike.logic.constant;

public interface CommonConstant 
{
	final static String REQUEST_MAIN_URL= "https://km.example/ekp/KMSV65/academy/"; //请求主URL
	final static boolean IS_HTTPS= true;
	final static String SEX= "sex";
	/**
	 * Sex codes are two-character strings, so compare them as strings, not as numbers.
	 */
	final static String SEX_M= "01";
	final static String SEX_W= "00";
	final static String USER_ID= "userId";
	final static String DEVICE_ID= "deviceId";
	final static String DEVICE_OS= "deviceOS";
	final static String DEVICE_TYPE= "deviceType";
	final static String CHK_VALUE= "chkValue";
	final static String APP_VERSION= "APPVersion";
	final static String RESULT_CODE= "RESULTCODE";
	final static String RESULT_DESC= "RESULTDESC";
	
	/**
	 * Success is 1 and failure is 0 here, while the download state codes below use -1 for failure.
	 */
	final static int RESULT_SUCC= 1;
	final static int RESULT_FAIL= 0;
	final static int NO_LEN= 11;
	final static int NO_MOVE_ITEM= -999999999; // 空移动
	
	final static String FINISH_ACTION_NAME= "finish_action_name"; // 关闭当前界面以外的界面ACTION NAME
	final static int DELAY_ACIVITY_FINISH= 1000; // 新增界面后延迟关闭前一个界面
	/**
	 * Interfaces that extend ContentListConstant see PAGE_SIZE as the request key string
	 * "pageSize", because that interface hides this int.
	 */
	final static int PAGE_SIZE= 20;
	final static String CLEAR_MESSAGE_ACTION_NAME= "clear_message_action_name";
	
	/**
	 * Equals SEX_W as a string, so a bare "00" does not show which of the two it means.
	 */
	final static String ALL_CHANNEL= "00"; // 全部频道

    /**
     * Each of the six download states has a distinct int, so a plain equality check tells them
     * apart; keep any new state distinct from these.
     */
    final static int DOWNLOAD_FINISH= 100;      //下载完成
    final static int DOWNLOAD_NONE= -100;       //未下载
    final static int DOWNLOAD_FAIL= -1;         //下载失败
    final static int DOWNLOAD_PAUSE= 50;        //下载暂停
    final static int DOWNLOAD_WAIT= 0;          //等待下载
    final static int DOWNLOAD_ING= 30;          //下载中

    final static String SUBJECT_FILE_TYPE= "1"; // 网页

    final static String FAVOR_REFRESH_TAG = "favor"; // 收藏列表刷新标识
    final static String SEARCH_REFRESH_TAG = "search"; // 搜索结果列表刷新标识

}

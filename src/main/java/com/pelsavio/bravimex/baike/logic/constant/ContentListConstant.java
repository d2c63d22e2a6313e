package com.pelsavio.bravimex.baike.logic.constant;

public interface ContentListConstant extends CommonConstant 
{
	// request
	final static String CLASS_ID= "classId"; // 课程ID
	/**
	 * This String hides CommonConstant.PAGE_SIZE (20), so implementors see the key, not the count.
	 */
	final static String PAGE_SIZE= "pageSize"; // 试题列表页数
	final static String CURR_PAGE= "currPage"; // 当前页数
	final static String SEX= "sex"; // 性别,根据性别搜索，如果值为空，则不区分性别
	
	// response
	final static String COUNT= "COUNT"; // 当前频道所有课程数
	final static String COUNT_PAGE= "COUNTPAGE"; // 总页数
	final static String COUNT_SIZE= "COUNTSIZE"; // 一页的数量
	final static String DOCS= "DOCS"; // 文档列表
	final static String DOC_ID= "DOCID"; // 文档id
	final static String DOC_TITLE= "DOCTITLE"; // 文档标题
	final static String DOC_RELTIME= "DOCRELTIME"; // 文档更新时间
	final static String CR_USER= "CRUSER"; // 文档上传人
	final static String DOWNLOAD_TYPE= "DOWNLOADTYPE"; // 文档类型
	/**
	 * Value "1" matches CommonConstant.SUBJECT_FILE_TYPE.
	 */
	final static String FILE_TYPE= "FILETYPE"; // 文档类型 1:网页显示  2:图片显示
	final static String IMAGE= "IMAGE"; // 文档图片
	final static String BANNERS= "BANNERS"; // 轮播状图列表
}

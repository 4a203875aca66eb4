package com.caldalix.jckl.entity

/**
 * explain : 刷新记录页面
 */
class RefreshRecordEvent()

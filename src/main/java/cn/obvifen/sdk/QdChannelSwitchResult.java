package cn.obvifen.sdk;

/**
 * 渠道开关请求的结果
 */
public class QdChannelSwitchResult {

	/** 日志上传开关: "1" 开, 其余为关; 从不为 null */
	public String openlog_flags = "0";
}

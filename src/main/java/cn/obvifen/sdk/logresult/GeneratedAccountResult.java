package cn.obvifen.sdk.logresult;

/**
 * 注册任务的结果类型
 */
public class GeneratedAccountResult {
}

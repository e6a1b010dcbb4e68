package LorneTro;

/**
 * 回调接口：工作线程把界面操作包装成回调，作为主消息 5500 送回 UI 线程执行。
 */
public interface ICallBack {

	/**
	 * 回调分发
	 * @param bSucceed 是否成功
	 * @param obj 附带数据
	 */
	public boolean OnCallBackDispath(boolean bSucceed, Object obj);
}

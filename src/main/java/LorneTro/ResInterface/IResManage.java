package LorneTro.ResInterface;

/**
 * 视图资源管理：CActivity.setContentView 切换视图时调用
 */
public interface IResManage {

	/**
	 * 加载资源（视图显示前）
	 */
	public void OnInitRes();

	/**
	 * 释放资源（视图被替换时）
	 */
	public void OnDestoryRes();

	/**
	 * 激活视图（资源加载后）
	 */
	public void ActivateView();
}

package LorneTro;

/**
 * 当前视图自行处理返回键
 */
public interface IKeyBackDispatch {

	/**
	 * @return true 已处理，不再询问退出
	 */
	public boolean KeyBackDispatch();
}

package com.midalia.land_h.plazz.Plazz_Interface;

/**
 * 列表控件接口
 */
public interface IListControl {

	/**
	 * 得到选项数目
	 */
	public int GetItemCount();

	/**
	 * 删除某项
	 * @param nItem
	 */
	public void DeleteItem(int nItem);

	/**
	 * 选择某项
	 * @param nItem
	 */
	public void SeleteItem(int nItem);

	/**
	 * 得到选项数据
	 * @param nItem
	 */
	public Object GetItem(int nItem);
}

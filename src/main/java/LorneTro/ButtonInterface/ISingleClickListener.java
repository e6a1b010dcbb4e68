package LorneTro.ButtonInterface;

import android.view.View;

/**
 * 单击事件：v 为被点的控件，obj 为触摸事件；返回是否已处理
 */
public interface ISingleClickListener {

	public boolean onSingleClick(View v, Object obj);
}

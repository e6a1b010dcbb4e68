package Lib_Handle;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 唯一标识：每个对象一个正整数，同时用作 View 的 ID（0 留给 Activity 本身）
 */
public class CTagID {

	private static final AtomicInteger s_nNext = new AtomicInteger(1);

	private final int m_nTag;

	public CTagID() {
		m_nTag = s_nNext.getAndIncrement();
	}

	public int GetTag() {
		return m_nTag;
	}
}

/*
 * Records where a user sits, by table and chair, plus a status byte.
 */
package com.midalia.land_h.plazz.Plazz_Struct;

/**
 * 用户状态信息
 */
public class tagUserStatus {

	public int nTableID; //桌子号码
	public int nChairID; //椅子号码
	public byte nStatus; //用户状态

}

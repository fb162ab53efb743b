package com.garlador.android.model.entity.common;

public class Schedule {
	public enum ActionType {
		GET_OPTIONS
	}
}

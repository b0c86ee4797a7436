/*
 * Serializable class that declares no fields beyond its serial version.
 */
package com.weltarex.train99.model;

import java.io.Serializable;

/**
 * 座位类别信息
 */
public class SeatTypeModel implements Serializable {
	private static final long serialVersionUID = 1L;
}

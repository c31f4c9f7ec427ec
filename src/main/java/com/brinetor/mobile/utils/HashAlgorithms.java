/*
 * Computes a 32-bit FNV-1a style hash over a string's chars, then mixes the result further with
 * shifts.
 */
package com.brinetor.mobile.utils;

/**
 * 哈希算法
 */
public class HashAlgorithms {

	/** 改进的 32 位 FNV 哈希 */
	public static int FNVHash1(String data) {
		final int p = 16777619;
		int hash = (int) 2166136261L;
		for (int i = 0; i < data.length(); i++) {
			// Each char is 16 bits. The multiply overflows and wraps modulo 2^32. A null data
			// value throws here.
			hash = (hash ^ data.charAt(i)) * p;
		}
		hash += hash << 13;
		hash ^= hash >> 7;
		hash += hash << 3;
		hash ^= hash >> 17;
		hash += hash << 5;
		return hash;
	}
}

/*
 * Collects log lines in one process-wide buffer. Both methods lock the instance, so lines appended
 * from several threads stay whole and getLogger sees a consistent snapshot.
 */
package com.brinetor.mobilewlan.util;

/**
 * 认证日志缓冲（单例），收集与门户交互的日志行
 */
public class LogPool {

	private static final LogPool instance = new LogPool();
	private final StringBuilder logger = new StringBuilder();

	public static LogPool getInstance() {
		return instance;
	}

	public synchronized void log(String line) {
		logger.append(line).append('\n');
	}

	public synchronized String getLogger() {
		return logger.toString();
	}
}

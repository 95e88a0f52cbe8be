package ixderen.read.lib_common.utils;

/**
 * Device helper that RetrofitConfig keeps a field of; nothing reads it yet.
 */
public class Deviceutils {
}

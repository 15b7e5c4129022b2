package cn.zalbevex.activity;

public final class R {
}

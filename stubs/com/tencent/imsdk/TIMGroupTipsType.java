package com.tencent.imsdk;

public enum TIMGroupTipsType {
    
}

package com.alnora.gsww.data;

/**
 * 进入景区时的提示播报对象
 */
public class SceneTipObject extends CityTipObject {
}

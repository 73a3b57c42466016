package io.swagger.client.model;

/**
 * Customs goods result in a parcel service answer. No caller reads or sets its content, so it holds no fields; Gson skips
 * unknown keys when reading it.
 */
public class ResultParcelCustomsGoodsItem {
}

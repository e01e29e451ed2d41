package com.talrevan.engagement;

/**
 * Keys of the data maps carried with requests, events and messages (the constant names are the keys).
 */
enum EnumHttpRequestData {
    meta_data,
    operable_data,
    textValue,
    campaign_id,
    experiment_id,
    variant_id,
    iam_url,
    settings_info,
    expiration_time,
    response_type_name,
    postBodyJson
}

package com.talrevan.engagement;

import java.util.Map;

/**
 * An event as the SDK keeps it (Events table) and sends it (FactoryEvent): the reported data (of a custom or an
 * in app purchase event) plus the SDK's own.
 */
class ModelEvent extends ReportIAPEvent {

    private long date;
    private long sendingDate;
    private String messageId;
    private int eventTypeId;
    private String eventTypeName;
    private String eventId;
    private String reasonRorBatching;
    private ModelCommunicationChannelsAttribution attribution = new ModelCommunicationChannelsAttribution();
    private Map<String, Object> extraData;

    ModelEvent(String eventName) {
        super(eventName);
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSendingDate() {
        return sendingDate;
    }

    public void setSendingDate(long sendingDate) {
        this.sendingDate = sendingDate;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getEventTypeId() {
        return eventTypeId;
    }

    public void setEventTypeId(int eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getReasonRorBatching() {
        return reasonRorBatching;
    }

    public void setReasonRorBatching(String reasonRorBatching) {
        this.reasonRorBatching = reasonRorBatching;
    }

    public int getCampaignId() {
        return attribution.getCampaignId();
    }

    public void setCampaignId(int campaignId) {
        attribution.setCampaignId(campaignId);
    }

    public int getExperimentId() {
        return attribution.getExperimentId();
    }

    public void setExperimentId(int experimentId) {
        attribution.setExperimentId(experimentId);
    }

    public int getVariantId() {
        return attribution.getVariantId();
    }

    public void setVariantId(int variantId) {
        attribution.setVariantId(variantId);
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    /**
     * Attributes the event to the communication channel (push or in-app message) the user came from, if any.
     */
    public void setDirectAttributionData() {
        ModelCommunicationChannelsAttribution directAttribution = FactoryManager.getInstance().getManager(ManagerData.class)
                .loadCommunicationChannelsAttribution();
        if (directAttribution != null) {
            attribution = directAttribution;
        }
    }
}

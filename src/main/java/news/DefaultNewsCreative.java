package news;

import app.data.Payload;

import lanvebex.LanveBexHandler;

/**
 * Creative handler that adds nothing to LanveBexHandler.
 */
public class DefaultNewsCreative extends LanveBexHandler {

    public DefaultNewsCreative(NewsCreativeData creativeData, Payload payload, String marker) {
        super(creativeData, payload, marker);
    }

}

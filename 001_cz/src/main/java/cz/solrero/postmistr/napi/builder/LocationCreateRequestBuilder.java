/*
 * Builds a LocationCreateRequest: build returns a freshly created request object without setting
 * any of its fields.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.OdchoziZasilkaElement;

import io.swagger.client.model.LocationCreateRequest;

public class LocationCreateRequestBuilder extends NAPIBuilder {

    public LocationCreateRequestBuilder(OdchoziZasilkaElement oze) {

    }

    public LocationCreateRequest build() {

        LocationCreateRequest requestObject = new LocationCreateRequest();

        return requestObject;

    }
}

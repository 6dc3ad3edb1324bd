package com.jalmera.esp.mobile.resource;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.springframework.stereotype.Component;

/**
 * The JSON mapping of the resources: a method's @JsonView writes only the properties that carry
 * that view.
 */
@Component
@Provider
public class ObjectMapperResolver implements ContextResolver<ObjectMapper> {
	private final ObjectMapper mapper = new ObjectMapper();

	public ObjectMapperResolver() {
		mapper.configure(SerializationConfig.Feature.DEFAULT_VIEW_INCLUSION, false);
	}

	public ObjectMapper getContext(Class<?> type) {
		return mapper;
	}
}

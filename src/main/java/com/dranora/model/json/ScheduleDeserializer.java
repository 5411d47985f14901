/*
 * Rebuilds a Schedule from the JSON shape that ScheduleSerializer writes: it reads the whole value
 * as a tree, copies the id and the four times, and turns each day name back into the Calendar
 * constant with that name. restaurantId is not read, so the restaurant stays null.
 */
package com.dranora.model.json;

import com.dranora.model.Schedule;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Time;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.deser.std.StdDeserializer;

public class ScheduleDeserializer extends StdDeserializer<Schedule>{

	protected ScheduleDeserializer() {
		super(Schedule.class);
	}

	@Override
	public Schedule deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		
		JsonNode node = jp.readValueAsTree();
		Iterator<JsonNode> iterator;
		Schedule schedule = new Schedule();
		
		// The id, the four time keys and days must all be present; Time.valueOf needs hh:mm:ss
		// text and throws IllegalArgumentException otherwise.
		schedule.setId(node.get("id").asLong());
		schedule.setMinTimePrimary(Time.valueOf(node.get("minTimePrimary").asText()));
		schedule.setMaxTimePrimary(Time.valueOf(node.get("maxTimePrimary").asText()));
		schedule.setMinTimeSecondary(Time.valueOf(node.get("minTimeSecondary").asText()));
		schedule.setMaxTimeSecondary(Time.valueOf(node.get("maxTimeSecondary").asText()));
		
		// A LinkedHashSet keeps the days in JSON order and drops repeats.
		schedule.setDays(new LinkedHashSet<Integer>());
		iterator = node.get("days").getElements();
		while(iterator.hasNext()){
			try {
				// day names map to the Calendar constants of the same name
				Field field = Calendar.class.getField(iterator.next().asText());
				// The Calendar fields are static, so the instance passed to get is ignored.
				schedule.getDays().add((Integer)field.get(Calendar.getInstance()));
				
			} catch (Exception e) {

				// An unknown day name fails in getField; the error is printed and that day is
				// skipped, while the remaining days still load.
				e.printStackTrace();
			}			
		}
		return schedule;
	}

}

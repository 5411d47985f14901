/*
 * Pins the JSON that Jackson writes for the model classes; for Schedule it also checks reading the
 * JSON back and the text form. restaurant() and user() build the shared nested objects, and
 * RESTAURANT and USER hold the JSON fragments expected for them, which each test pastes into its
 * expected text. assertJson compares parsed trees, so key order and spacing do not matter.
 */
package com.dranora.model.json;

import static org.junit.Assert.assertEquals;

import com.dranora.common.AuthType;
import com.dranora.model.Chain;
import com.dranora.model.Checkin;
import com.dranora.model.Comment;
import com.dranora.model.Dish;
import com.dranora.model.DishQualification;
import com.dranora.model.Image;
import com.dranora.model.Location;
import com.dranora.model.Qualification;
import com.dranora.model.Restaurant;
import com.dranora.model.Schedule;
import com.dranora.model.User;

import java.sql.Time;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class SerializersTest {
	private final ObjectMapper mapper = new ObjectMapper();

	private void assertJson(String expected, Object value) throws Exception {
		// Both sides go through readTree, and object nodes compare by their fields regardless of
		// order. The replace turns every single quote into a double quote, so expected text cannot
		// contain an apostrophe of its own.
		assertEquals(mapper.readTree(expected.replace('\'', '"')), mapper.readTree(mapper.writeValueAsString(value)));
	}

	private static Restaurant restaurant() {
		Chain chain = new Chain();
		chain.setId(2L);
		chain.setName("Osaka Bar");
		Location location = new Location();
		location.setId(3L);
		location.setName("Providencia");
		Restaurant restaurant = new Restaurant();
		restaurant.setId(1L);
		restaurant.setChain(chain);
		restaurant.setLocation(location);
		return restaurant;
	}

	private static User user() {
		User user = new User();
		user.setId(7L);
		user.setName("Ana Pérez");
		user.setNickName("anap");
		user.setPublishRealName(true);
		user.setAuthType(AuthType.TWITTER);
		return user;
	}

	/**
	 * Each fragment starts with its key so it can be joined with commas inside an object. The
	 * chain and the location keep only their ids and names.
	 */
	private static final String RESTAURANT = "'restaurant':{'id':1,'chain':{'id':2,'name':'Osaka Bar'},'location':{'id':3,'name':'Providencia'}}";
	/**
	 * user() sets an auth type, but it is not written, while the photo URL is written even when
	 * null.
	 */
	private static final String USER = "'user':{'id':7,'name':'Ana Pérez','profilePhotoUrl':null,'nickName':'anap','publishRealName':true}";

	@Test
	public void scheduleIsPrintedAndReadBack() throws Exception {
		Schedule schedule = new Schedule();
		schedule.setId(4L);
		// Friday goes into the set before Monday. The JSON keeps that order, but toString lists
		// Monday first.
		schedule.setDays(new LinkedHashSet<Integer>(Arrays.asList(Calendar.FRIDAY, Calendar.MONDAY)));
		schedule.setMinTimePrimary(Time.valueOf("12:00:00"));
		schedule.setMaxTimePrimary(Time.valueOf("15:00:00"));
		schedule.setRestaurant(restaurant());
		assertEquals("Lu-Vi 12:00:00 - 15:00:00", schedule.toString());

		String json = mapper.writeValueAsString(schedule);
		// Unset secondary times are written as 00:00:00, not null, and the restaurant shrinks to
		// its id.
		assertJson("{'id':4,'days':['FRIDAY','MONDAY'],'minTimePrimary':'12:00:00','maxTimePrimary':'15:00:00',"
				+ "'minTimeSecondary':'00:00:00','maxTimeSecondary':'00:00:00','restaurantId':1}", schedule);
		// An unknown day name is dropped on reading instead of failing the parse, which leaves
		// only Friday.
		Schedule read = mapper.readValue(json.replace("MONDAY", "FUNDAY"), Schedule.class);
		assertEquals(new LinkedHashSet<Integer>(Arrays.asList(Calendar.FRIDAY)), read.getDays());
		assertEquals("Vi 12:00:00 - 15:00:00", read.toString());
		read.getDays().clear();
		// With no days, the text is just the primary time range.
		assertEquals("12:00:00 - 15:00:00", read.toString());
	}

	@Test
	public void commentsAreWrittenWithAndWithoutTheirImage() throws Exception {
		Comment comment = new Comment();
		comment.setId(5L);
		comment.setRestaurant(restaurant());
		comment.setUser(user());
		comment.setDate(new Date(1000));
		comment.setComment("Rico");
		// Null fields are still written, and the date is written as epoch milliseconds.
		assertJson("{'id':5," + RESTAURANT + "," + USER + ",'date':1000,'description':null,'comment':'Rico','image':null}", comment);

		Image image = new Image();
		image.setId(6L);
		image.setFilename("a.jpg");
		image.setThumbnail("a-t.jpg");
		comment.setImage(image);
		assertJson("{'id':5," + RESTAURANT + "," + USER + ",'date':1000,'description':null,'comment':'Rico',"
				+ "'image':{'id':6,'date':null,'filename':'a.jpg','thumbnail':'a-t.jpg'}}", comment);
		// Nested inside a comment, the image has no user key; written on its own, it includes user
		// as null.
		assertJson("{'id':6,'user':null,'date':null,'filename':'a.jpg','thumbnail':'a-t.jpg'}", image);
	}

	@Test
	public void qualificationsDishesAndCheckinsKeepTheirShapes() throws Exception {
		Qualification qualification = new Qualification();
		qualification.setRestaurant(restaurant());
		qualification.setUser(user());
		qualification.setDate(new Date(2000));
		qualification.setFood(7);
		qualification.setAmbient(8);
		qualification.setService(9);
		qualification.setPrice(12000);
		qualification.setRecommended(true);
		// A qualification has no id key, and its restaurant and user are nested in full.
		assertJson("{" + RESTAURANT + "," + USER + ",'date':2000,'ambient':8,'service':9,'food':7,'price':12000,'recommended':true}",
				qualification);

		Dish dish = new Dish();
		dish.setId(8L);
		dish.setName("Ramen");
		dish.setPrice(7000);
		dish.setRestaurant(restaurant());
		dish.setUser(user());
		dish.setQualification(6.5);
		// A dish refers to its restaurant and user by id only. It writes its image and distance as
		// null when they are unset.
		assertJson("{'id':8,'name':'Ramen','price':7000,'image':null,'restaurantId':1,'userId':7,'qualification':6.5,'distance':null}",
				dish);

		DishQualification dishQualification = new DishQualification();
		dishQualification.setDish(dish);
		dishQualification.setUser(user());
		dishQualification.setQualification(9);
		dishQualification.setComment("Picante");
		dishQualification.setDate(new Date(3000));
		// The dish and the user are both written as ids.
		assertJson("{'dishId':8,'userId':7,'qualification':9,'comment':'Picante','date':3000}", dishQualification);

		Checkin checkin = new Checkin();
		checkin.setRestaurant(restaurant());
		checkin.setUser(user());
		checkin.setDate(new Date(4000));
		// A checkin has the same flattened shape, with no id of its own.
		assertJson("{'restaurantId':1,'userId':7,'date':4000}", checkin);
	}
}

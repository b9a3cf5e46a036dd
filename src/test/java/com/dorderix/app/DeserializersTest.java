/*
 * Parses JSON replies with the app's Gson from AppPreferences, or with one that registers
 * PointOfInterestDeserializer, and checks that each polymorphic field becomes the concrete model
 * the screens cast it to. Menu item payloads, beacon action payloads chosen by actionType,
 * timeline items chosen by their type string and point-of-interest markers chosen by markerType
 * are covered. The replies use single quotes, which Gson's fromJson reads leniently, keeping the
 * strings free of escaped double quotes.
 */
package com.dorderix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.api.Alert;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.Poll;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.models.api._deserializer.interactiveMaps.PointOfInterestDeserializer;
import com.dorderix.app.models.api.beacons.Action;
import com.dorderix.app.models.api.beacons.payloads.GoToPayload;
import com.dorderix.app.models.api.beacons.payloads.NotificationContentPayload;
import com.dorderix.app.models.api.beacons.payloads.UrlPayload;
import com.dorderix.app.models.api.interactiveMaps.InteractiveMap;
import com.dorderix.app.models.api.interactiveMaps.PointOfInterest;
import com.dorderix.app.models.api.interactiveMaps.PointOfInterestMarkerType;
import com.dorderix.app.models.api.interactiveMaps.markers.PinMarker;
import com.dorderix.app.models.api.menuItems.MenuItem;
import com.dorderix.app.models.api.menuItems.payloads.MenuItemWebsitePayload;
import com.dorderix.app.models.api.timeline.NewsFeed;
import com.dorderix.app.models.api.timeline.SocialFeed;
import com.dorderix.app.models.api.timeline.TimelineFeed;
import com.dorderix.app.models.api.timeline.TimelineFeedItem;
import com.dorderix.app.models.enums.EventPermission;
import com.dorderix.app.models.webservices.response.EventWrapperResponseModel;
import com.dorderix.app.models.webservices.response.InteractiveMapsResponseModel;
import com.dorderix.app.models.webservices.response.TimelineFeedResponseModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Replies of the server, read with the Gson that registers the app's deserializers, give the
 * model types the screens cast to.
 */
@RunWith(RobolectricTestRunner.class)
public class DeserializersTest {

    /**
     * One event with two menu items and one beacon whose four actions cover the actionTypes
     * notification, url, goTo and checkIn; the schedule item carries a payload too, and the
     * checkIn action carries none.
     */
    private static final String EVENT_REPLY = "{'statusCode':200,'responseDate':'2016-03-05T09:07:00+0000','data':{"
            + "'attendee':{'id':'a1','name':'Ana'},"
            + "'event':{'id':'e1','title':'Health Week','mainColor':'1E5AA8','permission':'PRIVATE',"
            + "'menuItems':[{'type':'website','position':'side','order':3,'isVisible':true,"
            + "'customTitle':{'en':'Site'},'payload':{'url':'http://example.org','openLinkInExternalBrowsers':true}},"
            + "{'type':'schedule','position':'side','order':1,'isVisible':true,'payload':{'url':'x'}}],"
            + "'beacons':[{'eventId':'e1','name':'Hall','uuid':'u','major':1,'minor':2,'actions':["
            + "{'id':'b1','trigger':'onEnter','frequency':'once','actionType':'notification','payload':{'pt':'Ola','pt-BR':'Oi','en':'Hello'}},"
            + "{'id':'b2','trigger':'near','frequency':'everytime','actionType':'url','payload':{'url':'http://example.org/x'}},"
            + "{'id':'b3','trigger':'far','frequency':'repeatAfter','actionType':'goTo','payload':{'destiny':'schedule','additionalData':''}},"
            + "{'id':'b4','trigger':'immediate','frequency':'once','actionType':'checkIn'}]}]}}}";

    /**
     * Six items, one per type string, in the order the test indexes them: USER_POST, EVENT_POST,
     * POLL, FILEBOX, ALERT, BOOKMARKS.
     */
    private static final String TIMELINE_REPLY = "{'statusCode':200,'data':{'feedTypes':['USER_POST','EVENT_POST'],"
            + "'lastItemDate':'2016-03-05T09:07:00+0000','items':["
            + "{'date':'2016-03-05T09:07:00+0000','type':'USER_POST','item':{'id':'s1','caption':'Hi','user':{'id':'a1','name':'Ana'},'numberOfLikes':2}},"
            + "{'date':'2016-03-05T09:06:00+0000','type':'EVENT_POST','item':{'id':'n1','title':'News','body':'Body'}},"
            + "{'date':'2016-03-05T09:05:00+0000','type':'POLL','item':{'id':'p1','title':'Poll'}},"
            + "{'date':'2016-03-05T09:04:00+0000','type':'FILEBOX','item':{'id':'f1','title':'File','fileUrl':'http://example.org/f.pdf'}},"
            + "{'date':'2016-03-05T09:03:00+0000','type':'ALERT','item':{'id':'al1','message':'Room changed','creationDate':'2016-03-05T09:03:00+0000'}},"
            + "{'date':'2016-03-05T09:02:00+0000','type':'BOOKMARKS','item':{'id':'se1','name':'Opening','type':'SESSION'}}]}}";

    /**
     * One map with one point of interest of markerType 1 whose marker is at x 120, y 80 with
     * radius 20, plus one image.
     */
    private static final String MAPS_REPLY = "{'statusCode':200,'data':[{'title':'Floor 1','blueprintURL':'http://example.org/f1.png',"
            + "'poiList':[{'title':'Stand','markerType':1,'marker':{'x':120,'y':80,'radius':20},'description':'D','color':'FF0000',"
            + "'images':[{'mediaUrl':'http://example.org/i.png'}]}]}]}";

    @Test
    public void eventGetsWebsitePayloadBeaconPayloadsAndPermission() {
        Gson gson = AppPreferences.getInstance().getGson();
        // The wrapper's data holds both the attendee and the event; only the event is checked.
        Event event = gson.fromJson(EVENT_REPLY, EventWrapperResponseModel.class).data.getEvent();

        assertEquals(EventPermission.PRIVATE, event.getEventPermission());
        List<MenuItem> menuItems = event.getMenuItems();
        MenuItem website = menuItems.get(0);
        // The website item, listed first in the JSON, gets the website payload type with its url.
        assertTrue(website.getPayload() instanceof MenuItemWebsitePayload);
        assertEquals("http://example.org", ((MenuItemWebsitePayload) website.getPayload()).getUrl());
        // The schedule item's payload comes back null although the JSON gives it one.
        assertEquals(null, menuItems.get(1).getPayload());

        List<Action> actions = event.getBeacons().get(0).getActions();
        // The notification payload keeps one message per language key; getMessageInEn reads the
        // "en" entry, "Hello".
        assertEquals("Hello", ((NotificationContentPayload) actions.get(0).getPayload()).getMessageInEn());
        assertEquals("http://example.org/x", ((UrlPayload) actions.get(1).getPayload()).getUrl());
        assertEquals("schedule", ((GoToPayload) actions.get(2).getPayload()).getDestiny());
        // The checkIn action has no payload in the JSON and gets null.
        assertEquals(null, actions.get(3).getPayload());
    }

    @Test
    public void timelineItemsGetTheModelOfTheirType() {
        Gson gson = AppPreferences.getInstance().getGson();
        TimelineFeed feed = gson.fromJson(TIMELINE_REPLY, TimelineFeedResponseModel.class).data;

        List<TimelineFeedItem> items = feed.getItems();
        // USER_POST becomes SocialFeed with its nested user; EVENT_POST becomes NewsFeed.
        assertEquals("Ana", ((SocialFeed) items.get(0).getItem()).getUser().getName());
        assertEquals("News", ((NewsFeed) items.get(1).getItem()).getTitle());
        // POLL, FILEBOX, ALERT and BOOKMARKS become Poll, TreeFile, Alert and Session in turn.
        assertTrue(items.get(2).getItem() instanceof Poll);
        assertTrue(items.get(3).getItem() instanceof TreeFile);
        assertEquals("Room changed", ((Alert) items.get(4).getItem()).getMessage());
        assertEquals("Opening", ((Session) items.get(5).getItem()).getName());
    }

    @Test
    public void pointOfInterestGetsAPinMarker() {
        // Registered as InteractiveMapService registers it.
        Gson gson = new GsonBuilder().registerTypeAdapter(PointOfInterest.class, new PointOfInterestDeserializer()).create();
        // data is a JSON array, read as an array of maps; the first map is data[0].
        InteractiveMap map = gson.fromJson(MAPS_REPLY, InteractiveMapsResponseModel.class).data[0];

        PointOfInterest<?> poi = map.getPoiList().get(0);
        // markerType 1 is read as PointOfInterestMarkerType.PIN, and the marker object then as a
        // PinMarker.
        assertEquals(PointOfInterestMarkerType.PIN, poi.getMarkerType());
        PinMarker pin = (PinMarker) poi.getMarker();
        // (125, 80) lies 5 from the centre (120, 80) given in the JSON, well within radius 20, and
        // must be reported as inside.
        assertTrue(pin.contains(125, 80));
        // The JSON's images list comes back through getMedia.
        assertEquals("http://example.org/i.png", poi.getMedia().get(0).getMediaUrl());
    }
}

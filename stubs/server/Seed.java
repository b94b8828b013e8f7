/*
 * The data set the backend stand-in (server.BackendServer) starts from: users with their
 * entitlements, the sect, fiqh and country lists, a few mosques, the issue types, the place table of
 * the reverse geocoder, Ramadan messages, the API throttles and the content the database update
 * files are built from. Everything the server is sent afterwards is kept in memory only.
 */
package server;

final class Seed {
    private Seed() {
    }

    static final String JSON = """
{
 "clients": {"Prayer Times": "deeniyat", "Prayer Times iOS": "deeniyatIos"},
 "throttles": {
  "deeniyat_CLIENT_THROTTLE_LIMIT_PER_MONTH": 100000, "deeniyat_CLIENT_THROTTLE_LIMIT_PER_DAY": 5000,
  "deeniyatIos_CLIENT_THROTTLE_LIMIT_PER_MONTH": 50000, "deeniyatIos_CLIENT_THROTTLE_LIMIT_PER_DAY": 2000
 },
 "entitlements": [
  {"entitlementId": 1, "entitlementCode": "ADMIN", "entitlementDescription": "Admin"},
  {"entitlementId": 2, "entitlementCode": "SUPER_ADMIN", "entitlementDescription": "Super admin"}
 ],
 "users": [
  {"name": "Sara Super", "mobileNumber": "+15550100101", "email": "super@example.org", "status": "A", "entitlements": ["SUPER_ADMIN"]},
  {"name": "Adam Admin", "mobileNumber": "+15550100102", "email": "admin@example.org", "status": "A", "entitlements": ["ADMIN"]},
  {"name": "Umar User", "mobileNumber": "+15550100103", "email": "user@example.org", "status": "A", "entitlements": []}
 ],
 "sects": [{"sectId": 1, "sectName": "Sunni"}, {"sectId": 2, "sectName": "Shia"}],
 "fiqhs": [{"fiqhId": 1, "fiqhName": "Hanafi"}, {"fiqhId": 2, "fiqhName": "Shafi'i"}, {"fiqhId": 3, "fiqhName": "Maliki"},
  {"fiqhId": 4, "fiqhName": "Hanbali"}, {"fiqhId": 5, "fiqhName": "Jafari"}],
 "countries": [{"countryCode": "IN", "calculationMethodNumber": 1}, {"countryCode": "PK", "calculationMethodNumber": 1},
  {"countryCode": "GB", "calculationMethodNumber": 3}, {"countryCode": "AE", "calculationMethodNumber": 4}],
 "mosques": [
  {"mosqueId": 1, "mosqueName": "Jama Masjid Bandra", "latitude": 19.0550, "longitude": 72.8310, "timeZoneOffset": 330,
   "addressLine1": "Hill Road", "city": "Mumbai", "state": "Maharashtra", "postalCode": "400050", "countryIso2": "IN",
   "fajr": "05:45", "zohar": "13:30", "asr": "17:15", "maghribDelay": 5, "isha": "20:45", "juma1": "13:15", "juma2": "14:00",
   "eid1": "07:00", "taraweeh1": "21:00", "sectId": 1, "fiqhId": 1, "womenPrayerSpaceAvailable": true, "maktabAvailable": true, "capacity": 800},
  {"mosqueId": 2, "mosqueName": "Khar Masjid", "latitude": 19.0700, "longitude": 72.8360, "timeZoneOffset": 330,
   "addressLine1": "Linking Road", "city": "Mumbai", "state": "Maharashtra", "postalCode": "400052", "countryIso2": "IN",
   "fajr": "05:40", "zohar": "13:15", "asr": "17:30", "maghribDelay": 3, "isha": "20:30", "juma1": "13:30",
   "sectId": 1, "fiqhId": 2, "womenPrayerSpaceAvailable": true, "capacity": 300},
  {"mosqueId": 3, "mosqueName": "Masjid-e-Noor", "latitude": 18.9790, "longitude": 72.8330, "timeZoneOffset": 330,
   "addressLine1": "Clare Road", "city": "Mumbai", "state": "Maharashtra", "postalCode": "400008", "countryIso2": "IN",
   "fajr": "05:50", "zohar": "13:45", "asr": "17:45", "maghribDelay": 0, "isha": "21:00",
   "sectId": 2, "fiqhId": 5, "womenPrayerSpaceAvailable": false, "capacity": 200},
  {"mosqueId": 4, "mosqueName": "East London Mosque", "latitude": 51.5175, "longitude": -0.0650, "timeZoneOffset": 0,
   "addressLine1": "Whitechapel Road", "city": "London", "state": "England", "postalCode": "E1 1JX", "countryIso2": "GB",
   "fajr": "05:30", "zohar": "13:15", "asr": "16:45", "maghribDelay": 5, "isha": "21:15", "juma1": "13:00", "juma2": "14:15",
   "sectId": 1, "fiqhId": 1, "womenPrayerSpaceAvailable": true, "maktabAvailable": true, "capacity": 7000}
 ],
 "issueTypes": ["Wrong jamaat times", "Wrong location", "Mosque closed", "Duplicate entry", "Other"],
 "places": [
  {"id": 101, "osmType": "relation", "osmId": 7888990, "category": "place", "type": "suburb", "rank": 20, "importance": 0.41,
   "name": "Bandra West", "lat": 19.0596, "lon": 72.8295, "address": {"suburb": "Bandra West", "city": "Mumbai",
   "state_district": "Mumbai Suburban", "state": "Maharashtra", "ISO3166-2-lvl4": "IN-MH", "postcode": "400050", "country": "India", "country_code": "in"}},
  {"id": 102, "osmType": "node", "osmId": 245631228, "category": "place", "type": "suburb", "rank": 20, "importance": 0.35,
   "name": "Byculla", "lat": 18.9750, "lon": 72.8258, "address": {"suburb": "Byculla", "city": "Mumbai",
   "state_district": "Mumbai City", "state": "Maharashtra", "ISO3166-2-lvl4": "IN-MH", "postcode": "400027", "country": "India", "country_code": "in"}},
  {"id": 103, "osmType": "node", "osmId": 1306417702, "category": "place", "type": "neighbourhood", "rank": 22, "importance": 0.45,
   "name": "Charminar", "lat": 17.3616, "lon": 78.4747, "address": {"neighbourhood": "Charminar", "city": "Hyderabad",
   "state": "Telangana", "ISO3166-2-lvl4": "IN-TG", "postcode": "500002", "country": "India", "country_code": "in"}},
  {"id": 104, "osmType": "node", "osmId": 26559761, "category": "place", "type": "suburb", "rank": 20, "importance": 0.47,
   "name": "Whitechapel", "lat": 51.5155, "lon": -0.0597, "address": {"suburb": "Whitechapel", "city": "London",
   "state": "England", "ISO3166-2-lvl4": "GB-ENG", "postcode": "E1 1BJ", "country": "United Kingdom", "country_code": "gb"}},
  {"id": 105, "osmType": "node", "osmId": 283207442, "category": "place", "type": "suburb", "rank": 20, "importance": 0.38,
   "name": "Saddar", "lat": 24.8546, "lon": 67.0280, "address": {"suburb": "Saddar", "city": "Karachi",
   "state": "Sindh", "ISO3166-2-lvl4": "PK-SD", "postcode": "74400", "country": "Pakistan", "country_code": "pk"}},
  {"id": 106, "osmType": "node", "osmId": 1521187346, "category": "place", "type": "suburb", "rank": 20, "importance": 0.40,
   "name": "Deira", "lat": 25.2711, "lon": 55.3075, "address": {"suburb": "Deira", "city": "Dubai",
   "state": "Dubai", "ISO3166-2-lvl4": "AE-DU", "country": "United Arab Emirates", "country_code": "ae"}}
 ],
 "messages": [
  {"id": 1, "tag": "ramzan", "createdAt": "2024-03-10T18:00:00.000Z", "title": "Welcome Ramadan",
   "description": "The month of fasting begins tonight; plan your suhoor and taraweeh.", "isJuma": false},
  {"id": 2, "tag": "ramzan", "createdAt": "2024-03-15T12:00:00.000Z", "title": "First Jumu'ah of Ramadan",
   "description": "Come early for the khutbah and remember the poor in your charity.", "isJuma": true},
  {"id": 3, "tag": "ramzan", "createdAt": "2024-03-31T18:00:00.000Z", "title": "The last ten nights",
   "description": "Seek Laylat al-Qadr in the odd nights of the last ten.", "isJuma": false},
  {"id": 4, "tag": "general", "createdAt": "2024-01-05T09:00:00.000Z", "title": "Winter timings",
   "description": "Isha jamaat moves fifteen minutes earlier from next week.", "isJuma": false}
 ],
 "publishes": [
  {"publishDate": 1704067200000,
   "cities": [[1, "Mumbai", "India", 19.0760, 72.8777, "IN"], [2, "Hyderabad", "India", 17.3850, 78.4867, "IN"],
    [3, "London", "United Kingdom", 51.5072, -0.1276, "GB"], [4, "Karachi", "Pakistan", 24.8607, 67.0011, "PK"]],
   "hadees": {
    "en": [[1, 1, 1, 1, "Actions are judged by intentions.", "H", "Sahih al-Bukhari 1"],
     [2, 1, 1, 2, "Cleanliness is half of faith.", "H", "Sahih Muslim 223"]],
    "ur": [[1, 1, 1, 1, "اعمال کا دارومدار نیتوں پر ہے۔", "H", "صحیح بخاری 1"],
     [2, 1, 1, 2, "پاکیزگی نصف ایمان ہے۔", "H", "صحیح مسلم 223"]]}},
  {"publishDate": 1709251200000,
   "cities": [[5, "Dubai", "United Arab Emirates", 25.2048, 55.2708, "AE"]],
   "hadees": {
    "en": [[3, 1, 2, 1, "The best of you are those who learn the Quran and teach it.", "H", "Sahih al-Bukhari 5027"]]}}
 ]
}
""";
}

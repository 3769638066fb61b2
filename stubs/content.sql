-- Content of the stand-in server (stubs/server.py): the app's own tables, then what the server
-- alone keeps. Articles newer than the app's ArticlesUpdateVersion go out through GetDbFile.aspx;
-- Updates lists the manufactures (type 1) and models (type 2) that ConnectV2.aspx sends.
CREATE TABLE Articles (Id INTEGER PRIMARY KEY, Name TEXT, Main_Image TEXT, All_Images TEXT, Pages_Set TEXT, First_Page_Image TEXT, Date TEXT, Review TEXT, Active TEXT, Text TEXT);
CREATE TABLE Article_Relations (Article_Id INTEGER, Manufacture_Id INTEGER, Model_Id INTEGER, PRIMARY KEY (Article_Id, Manufacture_Id, Model_Id));
CREATE TABLE Keywords (Article_Id INTEGER, Keyword_Id INTEGER, Keyword_Name TEXT, PRIMARY KEY (Article_Id, Keyword_Id));
CREATE TABLE Manufactures (Manufacture_Id INTEGER PRIMARY KEY, Manufacture_Name TEXT, Manufacture_Image TEXT, Manufacture_Description TEXT, Active TEXT);
CREATE TABLE Models (Model_Id INTEGER PRIMARY KEY, Manufacture_Id INTEGER, Model_Name TEXT, Model_Main_Images TEXT, Model_All_Images TEXT, Model_Descritption TEXT, Model_Year TEXT, Model_Small_Image TEXT, Manufacture_Name TEXT, Appearance_Order INTEGER, Price TEXT, Active TEXT, Upcoming TEXT);
CREATE TABLE Trims (Id INTEGER PRIMARY KEY, Model_Id INTEGER, Name TEXT, MSRP TEXT, Standard_Engine TEXT, Horsepower_RPM TEXT, Standard_Transmission TEXT, Fuel_Economy_City_Hwy TEXT, Torque_RPM TEXT, Driveline TEXT, Top_speed TEXT, To_60_mhp TEXT, Body_Style TEXT);
CREATE TABLE User_Data (Name TEXT PRIMARY KEY, Value TEXT);
CREATE TABLE Updates (Id INTEGER PRIMARY KEY, Type INTEGER, Object_Id INTEGER);
CREATE TABLE Users (Id INTEGER PRIMARY KEY AUTOINCREMENT, Device_UID TEXT);
CREATE TABLE Comments (Id INTEGER PRIMARY KEY, Article_Id INTEGER, Page_Number INTEGER, Name TEXT, Date TEXT, Text TEXT, Facebook_UID TEXT);
CREATE TABLE Settings (Name TEXT PRIMARY KEY, Value TEXT);
CREATE TABLE Facebook_Users (Token TEXT PRIMARY KEY, Id TEXT, Name TEXT);

INSERT INTO Articles VALUES (13, 'Tesla Model 3 arrives', '2013', '2013', '1', '3013', '2026-12-17 09:00:00', 'True', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>Now on sale.</p></div>');
INSERT INTO Articles VALUES (14, 'Audi A4 long term report', '2014', '2014', '1', '3014', '2026-12-16 09:00:00', 'False', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>Ten thousand miles.</p></div>');
INSERT INTO Article_Relations VALUES (13, 5, 501);
INSERT INTO Article_Relations VALUES (14, 1, 101);
INSERT INTO Keywords VALUES (13, 7, 'Electric');

INSERT INTO Trims VALUES (1, 101, '2.0T Premium', '$41,000', '2.0L I4', '261 @ 5000', '7-speed automatic', '25/34', '273 @ 1600', 'FWD', '130', '6.2', 'Sedan');
INSERT INTO Trims VALUES (2, 101, '2.0T quattro Prestige', '$50,500', '2.0L I4', '', '7-speed automatic', '24/31', '273 @ 1600', 'AWD', '130', '5.6', 'Sedan');
INSERT INTO Trims VALUES (3, 501, 'Long Range', '$47,000', 'Dual motor', '425', 'Single speed', '131/120 MPGe', '', 'AWD', '125', '4.2', 'Sedan');

INSERT INTO Manufactures VALUES (5, 'Tesla', '505', 'Electric cars', 'True');
INSERT INTO Models VALUES (501, 5, 'Model 3', '1070', '1070,1071,1072', 'An electric sedan.', '2027', '605', 'Tesla', 1, '$47,000', 'True', 'True');
INSERT INTO Updates VALUES (1, 1, 5);
INSERT INTO Updates VALUES (2, 2, 501);

INSERT INTO Settings VALUES ('Table_Titles', 'First Look,Upcoming Cars,Popular,Electric');
INSERT INTO Settings VALUES ('Popular', '13, 3, 1');
INSERT INTO Settings VALUES ('Message_Active', 'True');
INSERT INTO Settings VALUES ('Message_Settings', '{"Id":1,"Title":"Tesla joins CarBuzz","Body":"Read about Tesla now?","Type":2,"Confirm":"Show me","Deny":"Later","LinkType":1,"LinkId":"5"}');
INSERT INTO Settings VALUES ('About', '<html><body><h2>CarBuzz</h2><p>Car news, reviews and galleries.</p></body></html>');

INSERT INTO Facebook_Users VALUES ('demo-token', '1001', 'Demo Driver');

INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 0, 'Reader 1', '2026-12-11 10:00', 'Comment number 1 on the road test.', '2001');
INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 0, 'Reader 2', '2026-12-12 10:00', 'Comment number 2 on the road test.', '2002');
INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 0, 'Reader 3', '2026-12-13 10:00', 'Comment number 3 on the road test.', '2003');
INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 0, 'Reader 4', '2026-12-14 10:00', 'Comment number 4 on the road test.', '2004');
INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 0, 'Reader 5', '2026-12-15 10:00', 'Comment number 5 on the road test.', '2005');
INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 0, 'Reader 6', '2026-12-16 10:00', 'Comment number 6 on the road test.', '2006');
INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 0, 'Reader 7', '2026-12-17 10:00', 'Comment number 7 on the road test.', '2007');
INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 0, 'Reader 8', '2026-12-10 10:00', 'Comment number 8 on the road test.', '2008');
INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 0, 'Reader 9', '2026-12-11 10:00', 'Comment number 9 on the road test.', '2009');
INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 0, 'Reader 10', '2026-12-12 10:00', 'Comment number 10 on the road test.', '2010');
INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 0, 'Reader 11', '2026-12-13 10:00', 'Comment number 11 on the road test.', '2011');
INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 0, 'Reader 12', '2026-12-14 10:00', 'Comment number 12 on the road test.', '2012');
INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (1, 1, 'Reader 13', '2026-12-12 11:00', 'Agree with the verdict.', '2013');

-- The bundled database (assets/Cars.zip holds it as its one entry, built from this file).
-- Column positions are the ones DatabaseManager reads with SELECT *.
CREATE TABLE Articles (Id INTEGER PRIMARY KEY, Name TEXT, Main_Image TEXT, All_Images TEXT, Pages_Set TEXT, First_Page_Image TEXT, Date TEXT, Review TEXT, Active TEXT, Text TEXT);
CREATE TABLE Article_Relations (Article_Id INTEGER, Manufacture_Id INTEGER, Model_Id INTEGER, PRIMARY KEY (Article_Id, Manufacture_Id, Model_Id));
CREATE TABLE Keywords (Article_Id INTEGER, Keyword_Id INTEGER, Keyword_Name TEXT, PRIMARY KEY (Article_Id, Keyword_Id));
CREATE TABLE Manufactures (Manufacture_Id INTEGER PRIMARY KEY, Manufacture_Name TEXT, Manufacture_Image TEXT, Manufacture_Description TEXT, Active TEXT);
CREATE TABLE Models (Model_Id INTEGER PRIMARY KEY, Manufacture_Id INTEGER, Model_Name TEXT, Model_Main_Images TEXT, Model_All_Images TEXT, Model_Descritption TEXT, Model_Year TEXT, Model_Small_Image TEXT, Manufacture_Name TEXT, Appearance_Order INTEGER, Price TEXT, Active TEXT, Upcoming TEXT);
CREATE TABLE Trims (Id INTEGER PRIMARY KEY, Model_Id INTEGER, Name TEXT, MSRP TEXT, Standard_Engine TEXT, Horsepower_RPM TEXT, Standard_Transmission TEXT, Fuel_Economy_City_Hwy TEXT, Torque_RPM TEXT, Driveline TEXT, Top_speed TEXT, To_60_mhp TEXT, Body_Style TEXT);
CREATE TABLE User_Data (Name TEXT PRIMARY KEY, Value TEXT);

INSERT INTO User_Data VALUES ('User_Id', '0');
INSERT INTO User_Data VALUES ('UpdateVersion', '0');
INSERT INTO User_Data VALUES ('ArticlesUpdateVersion', '12');
INSERT INTO User_Data VALUES ('One_Time_Message_Version', '0');
INSERT INTO User_Data VALUES ('Social_Network', '0');
INSERT INTO User_Data VALUES ('CanPublishToWall', 'True');
INSERT INTO User_Data VALUES ('DynamicContent', '{"Table_Titles":"First Look,Upcoming Cars,Popular,Electric","Popular":"3, 1","Message_Active":""}');

INSERT INTO Manufactures VALUES (1, 'Audi', '501', 'German premium cars', 'True');
INSERT INTO Manufactures VALUES (2, 'BMW', '502', 'Bavarian sports sedans', 'True');
INSERT INTO Manufactures VALUES (3, 'Ford', '503', 'American cars and trucks', 'True');
INSERT INTO Manufactures VALUES (4, 'Saab', '504', 'No longer built', 'False');

INSERT INTO Models VALUES (101, 1, 'A4', '1001', '1001,1002,1003,1004,1005,1006,1007,1008,1009,1010,1011,1012,1013,1014,1015,1016,1017,1018,1019,1020,1021,1022,1023,1024,1025,1026,1027,1028,1029,1030,1031,1032', 'A compact executive sedan.', '2026', '601', 'Audi', 1, '$41,000', 'True', 'False');
INSERT INTO Models VALUES (102, 1, 'Q7', '1040', '1040,1041,1042', 'A seven seat SUV.', '2026', '602', 'Audi', 2, '$60,000', 'True', 'False');
INSERT INTO Models VALUES (201, 2, 'i5', '1050', '1050,1051', 'An electric sedan.', '2027', '603', 'BMW', 1, '$67,000', 'True', 'True');
INSERT INTO Models VALUES (301, 3, 'Bronco', '1060', '1060,1061', 'An off-road SUV.', '2027', '604', 'Ford', 1, '$39,000', 'True', 'True');

INSERT INTO Trims VALUES (1, 101, '2.0T Premium', '$41,000', '2.0L I4', '261 @ 5000', '7-speed automatic', '25/34', '273 @ 1600', 'FWD', '130', '6.2', 'Sedan');
INSERT INTO Trims VALUES (2, 101, '2.0T quattro Prestige', '$50,500', '2.0L I4', '', '7-speed automatic', '24/31', '273 @ 1600', 'AWD', '130', '5.6', 'Sedan');

INSERT INTO Articles VALUES (1, 'Audi A4 road test', '2001', '2001', '2,1', '3001', '2026-12-10 09:00:00', 'False', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px;width:640px"><p>The A4 on the road.</p><div style="position:absolute;top:120px"><object width="307" height="170"><param name="movie" value="http://www.youtube.com/watch?v=a4video&hl=en"></param></object></div></div><!-- Page Start --><div style="position:absolute;left:0px;top:0px;width:320px"><p>Verdict.</p></div>');
INSERT INTO Articles VALUES (2, 'First look: BMW i5', '2002', '2002', '1', '3002', '2026-12-10 08:00:00', 'True', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>BMW goes electric.</p></div>');
INSERT INTO Articles VALUES (3, 'Ford Bronco returns', '2003', '2003', '1', '3003', '2026-12-09 12:00:00', 'False', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>Off road again.</p></div>');
INSERT INTO Articles VALUES (4, 'Saab, remembered', '2004', '2004', '1', '3004', '2026-12-09 10:00:00', 'False', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>Gone but not forgotten.</p></div>');
INSERT INTO Articles VALUES (5, 'Charging networks grow', '2005', '2005', '1', '3005', '2026-12-08 10:00:00', 'False', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>More chargers.</p></div>');
INSERT INTO Articles VALUES (6, 'Battery prices fall', '2006', '2006', '1', '3006', '2026-12-07 10:00:00', 'False', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>Cheaper cells.</p></div>');
INSERT INTO Articles VALUES (7, 'Audi Q7 facelift', '2007', '2007', '1', '3007', '2026-12-06 10:00:00', 'False', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>New lights.</p></div>');
INSERT INTO Articles VALUES (8, 'Solid state batteries', '2008', '2008', '1', '3008', '2026-12-05 10:00:00', 'False', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>Soon.</p></div>');
INSERT INTO Articles VALUES (9, 'Home chargers compared', '2009', '2009', '1', '3009', '2026-12-04 10:00:00', 'False', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>Wall boxes.</p></div>');
INSERT INTO Articles VALUES (10, 'Range in winter', '2010', '2010', '1', '3010', '2026-12-03 10:00:00', 'False', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>Cold weather.</p></div>');
INSERT INTO Articles VALUES (11, 'Electric pickups', '2011', '2011', '1', '3011', '2026-12-02 10:00:00', 'False', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>Trucks.</p></div>');
INSERT INTO Articles VALUES (12, 'Fast charging explained', '2012', '2012', '1', '3012', '2026-12-01 10:00:00', 'False', 'True', '<!-- Page Start --><div style="position:absolute;left:0px;top:0px"><p>Kilowatts.</p></div>');

INSERT INTO Article_Relations VALUES (1, 1, 101);
INSERT INTO Article_Relations VALUES (2, 2, 201);
INSERT INTO Article_Relations VALUES (3, 3, 301);
INSERT INTO Article_Relations VALUES (4, 4, 0);
INSERT INTO Article_Relations VALUES (7, 1, 102);

INSERT INTO Keywords VALUES (1, 0, 'News');
INSERT INTO Keywords VALUES (2, 7, 'Electric');
INSERT INTO Keywords VALUES (5, 7, 'Electric');
INSERT INTO Keywords VALUES (6, 7, 'Electric');
INSERT INTO Keywords VALUES (8, 7, 'Electric');
INSERT INTO Keywords VALUES (9, 7, 'Electric');
INSERT INTO Keywords VALUES (10, 7, 'Electric');
INSERT INTO Keywords VALUES (11, 7, 'Electric');
INSERT INTO Keywords VALUES (12, 7, 'Electric');
INSERT INTO Keywords VALUES (3, 7, 'Electric');
INSERT INTO Keywords VALUES (4, 7, 'Electric');
INSERT INTO Keywords VALUES (7, 7, 'Electric');

-- Directory database of the directory "dir-shops" (DirectoryDownloadCommand): its items and the
-- categories that list them by ItemId.
CREATE TABLE Metadata (Version INTEGER, DBType INTEGER);
INSERT INTO Metadata VALUES (1, 14);

CREATE TABLE DirectoryItems (ItemId TEXT, Name TEXT, SubTitle TEXT, Phone TEXT, Email TEXT, Website TEXT,
    Description TEXT, POI TEXT, Thumbnail TEXT, DetailImage TEXT, RetailerType TEXT, BuildingId TEXT);
INSERT INTO DirectoryItems VALUES ('1', 'Pro Shop', 'Firearms and accessories', '555-0101', 'shop@gundealio.example',
    'http://gundealio.example/shop', 'New and used firearms, optics and cleaning kits.', '11', NULL, NULL, 'Retail', '1');
INSERT INTO DirectoryItems VALUES ('2', 'Gunsmith', 'Repairs and fitting', '555-0102', 'smith@gundealio.example',
    '', 'Cleaning, repairs, trigger jobs and scope mounting.', '12', NULL, NULL, 'Service', '1');
INSERT INTO DirectoryItems VALUES ('3', 'Range Cafe', 'Coffee and sandwiches', '555-0103', '', '',
    'Hot coffee, sandwiches and snacks by the lobby.', '13', NULL, NULL, 'Food', '1');
INSERT INTO DirectoryItems VALUES ('4', 'Training Center', 'Classes for every level', '555-0104',
    'classes@gundealio.example', '', 'Safety courses, concealed carry classes and private lessons.', '14', NULL, NULL,
    'Service', '1');

CREATE TABLE Categories (Name TEXT, Items TEXT);
INSERT INTO Categories VALUES ('Shopping', '1,2');
INSERT INTO Categories VALUES ('Food', '3');
INSERT INTO Categories VALUES ('Classes', '4');

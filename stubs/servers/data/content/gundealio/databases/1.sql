-- Application details database (type 1) of the app "gundealio": its one property (layer), its
-- pages and their content, in the tables and columns that ApplicationDetailsCommand and
-- DynamicContentBootStrapHelper read.
CREATE TABLE Metadata (Version INTEGER, DBType INTEGER);
INSERT INTO Metadata VALUES (1, 1);

CREATE TABLE PropertyList (PropertyUUID TEXT, PropertyID TEXT, Name TEXT, Latitude REAL, Longitude REAL,
    Address TEXT, City TEXT, State TEXT, Zip TEXT, PhoneMain TEXT, URL TEXT, Hours TEXT, FacebookURL TEXT,
    TwitterURL TEXT, PhotoURL TEXT);
INSERT INTO PropertyList VALUES ('gundealio-range', '1', 'Gun Deal Range', 38.8951, -77.0364,
    '100 Range Road', 'Springfield', 'VA', '22150', '555-0100', '', 'Mon-Sat 9-21', '', '', '');

CREATE TABLE DynPages (UUID TEXT, Page_Title TEXT, ContentSpacing INTEGER, PageInsets TEXT,
    Button_Layout INTEGER, IsLobby TEXT, Background_Color TEXT, Background_Image TEXT, HasNavbar TEXT,
    IsPrivate INTEGER);
INSERT INTO DynPages VALUES ('page-lobby', 'Gun Deal', 8, '[8,8,8,8]', 2, '1', '0.94,0.94,0.94,1', NULL, '1', 0);
INSERT INTO DynPages VALUES ('page-about', 'About the Range', 8, '[8,8,8,8]', 1, '0', '1,1,1,1', NULL, '1', 0);
INSERT INTO DynPages VALUES ('page-rules', 'Range Rules', 8, '[8,8,8,8]', 1, '0', '1,1,1,1', NULL, '1', 0);
INSERT INTO DynPages VALUES ('page-feedback', 'Feedback', 8, '[8,8,8,8]', 1, '0', '1,1,1,1', NULL, '1', 0);
INSERT INTO DynPages VALUES ('page-members', 'Members', 8, '[8,8,8,8]', 1, '0', '1,1,1,1', NULL, '1', 0);

CREATE TABLE DynMenus (MenuUUID TEXT, Position INTEGER, Width INTEGER, IsDefaultMenu INTEGER);

CREATE TABLE DynContent (UUID TEXT, PageUUID TEXT, ContentType TEXT, DisplayOrder INTEGER, Font TEXT,
    Alignment INTEGER, TextColor TEXT, BackgroundColor TEXT, ImageScale INTEGER);
INSERT INTO DynContent VALUES ('btn-events', 'page-lobby', 'Button', 1, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('btn-offers', 'page-lobby', 'Button', 2, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('btn-directory', 'page-lobby', 'Button', 3, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('btn-map', 'page-lobby', 'Button', 4, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('btn-parking', 'page-lobby', 'Button', 5, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('btn-about', 'page-lobby', 'Button', 6, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('btn-web', 'page-lobby', 'Button', 7, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('btn-settings', 'page-lobby', 'Button', 8, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('btn-feedback', 'page-lobby', 'Button', 9, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('btn-members', 'page-lobby', 'Button', 10, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('par-about', 'page-about', 'Paragraph', 1, '', 0, '0,0,0,1', '1,1,1,1', 0);
INSERT INTO DynContent VALUES ('btn-rules', 'page-about', 'Button', 2, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('ad-native', 'page-about', 'Button', 3, '', 0, '0,0,0,1', '1,1,1,1', 0);
INSERT INTO DynContent VALUES ('ad-banner', 'page-about', 'Button', 4, '', 0, '0,0,0,1', '1,1,1,1', 0);
INSERT INTO DynContent VALUES ('par-rules', 'page-rules', 'Paragraph', 1, '', 0, '0,0,0,1', '1,1,1,1', 0);
INSERT INTO DynContent VALUES ('txt-name', 'page-feedback', 'TextField', 1, '', 0, '0,0,0,1', '1,1,1,1', 0);
INSERT INTO DynContent VALUES ('cho-lane', 'page-feedback', 'Choice', 2, '', 0, '0,0,0,1', '1,1,1,1', 0);
INSERT INTO DynContent VALUES ('btn-send', 'page-feedback', 'Button', 3, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('login', 'page-members', 'UserLogin', 1, '', 0, '0,0,0,1', '1,1,1,1', 0);
INSERT INTO DynContent VALUES ('btn-forgot', 'page-members', 'Button', 2, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('btn-logout', 'page-members', 'Button', 3, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);

CREATE TABLE DynButton (UUID TEXT, Type INTEGER, DisplayText TEXT, LinkUUID TEXT, ImageURL TEXT,
    SelectedImageURL TEXT, Width INTEGER, Height INTEGER, TextAlignment INTEGER, Bytesize INTEGER,
    AuxID1 TEXT, AuxID2 TEXT, AuxID3 TEXT, AuxID4 TEXT, AuxID5 TEXT, AuxID6 TEXT);
INSERT INTO DynButton VALUES ('btn-events', 30, 'Events', '', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-offers', 17, 'Offers', '', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-directory', 36, 'Directory', '', NULL, NULL, 0, 0, 0, 0, 'dir-shops', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-map', 84, 'Map', '', NULL, NULL, 0, 0, 0, 0, '1', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-parking', 32, 'Parking', '', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-about', 1, 'About the Range', 'page-about', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-web', 62, 'Range Hours', '', NULL, NULL, 0, 0, 0, 0, 'http://gundealio.example/hours', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-settings', 70, 'Settings', '', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-rules', 1, 'Range Rules', 'page-rules', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-feedback', 1, 'Feedback', 'page-feedback', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-members', 1, 'Members', 'page-members', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');
-- The ads: a native ad (type 99) and a banner (type 101), each for its zone (AuxID1) of the ad server.
INSERT INTO DynButton VALUES ('ad-native', 99, '', '', NULL, NULL, 0, 0, 0, 0, '2', '', '', '', '', '');
INSERT INTO DynButton VALUES ('ad-banner', 101, '', '', NULL, NULL, 0, 0, 0, 0, '1', '', '', '', '', '');
-- The form's submit button (type 42) sends the form of its AuxID1.
INSERT INTO DynButton VALUES ('btn-send', 42, 'Send', '', NULL, NULL, 0, 0, 0, 0, 'lane-feedback', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-forgot', 86, 'Forgot password', '', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-logout', 48, 'Log out', '', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');

-- The feedback form: a required text field and a choice.
CREATE TABLE DynTextField (UUID TEXT, Type INTEGER, Mandatory INTEGER, MinLength INTEGER, ErrorColor TEXT,
    Prompt TEXT, PrefillTag TEXT, Width INTEGER, Prefill INTEGER, Alignment INTEGER, MaxLength INTEGER);
INSERT INTO DynTextField VALUES ('txt-name', 0, 1, 0, '1,0,0,1', 'Name', '', 0, 0, 0, 40);
CREATE TABLE DynChoice (UUID TEXT, Size TEXT, DefaultOption TEXT, Mandatory INTEGER, ErrorColor TEXT, HelpText TEXT);
INSERT INTO DynChoice VALUES ('cho-lane', '', '', 0, '1,0,0,1', 'Which lane?');
CREATE TABLE DynChoiceOptions (ChoiceUUID TEXT, OptionUUID TEXT, Text TEXT);
INSERT INTO DynChoiceOptions VALUES ('cho-lane', 'lane-pistol', 'Pistol lane');
INSERT INTO DynChoiceOptions VALUES ('cho-lane', 'lane-rifle', 'Rifle lane');

CREATE TABLE DynParagraph (UUID TEXT, Padding TEXT, TextAlignment INTEGER, DisplayText TEXT);
INSERT INTO DynParagraph VALUES ('par-about', '[8,8,8,8]', 0,
    'Gun Deal Range has twelve lanes, a pro shop and classes for every level.');
INSERT INTO DynParagraph VALUES ('par-rules', '[8,8,8,8]', 0,
    'Keep the muzzle pointed downrange. Eye and ear protection on the line at all times.');

CREATE TABLE DynTableRows (TableUUID TEXT, RowID INTEGER, RowHeight INTEGER, Margin TEXT,
    Background_Image_URL TEXT, Background_Color TEXT);
CREATE TABLE DynTableColumns (TableUUID TEXT, RowID INTEGER, ColumnID INTEGER, ColumnWidth REAL, Margin TEXT,
    Background_Image_URL TEXT, Background_Color TEXT);
CREATE TABLE DynTableItems (TableUUID TEXT, RowID INTEGER, ColumnID INTEGER, ContentUUID TEXT);

CREATE TABLE PreCaching (TableName TEXT, ColumnName TEXT, ItemUUID TEXT);

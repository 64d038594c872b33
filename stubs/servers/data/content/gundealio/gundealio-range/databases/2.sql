-- Property details database (type 2) of the layer "gundealio-range": the layer's lobby, read by
-- LayerDetailsCommand through DynamicContentBootStrapHelper as the pages of that layer, and its private
-- lobby, which a signed-in user of the layer (device-api/users.json) switches to.
CREATE TABLE Metadata (Version INTEGER, DBType INTEGER);
INSERT INTO Metadata VALUES (1, 2);

CREATE TABLE DynPages (UUID TEXT, Page_Title TEXT, ContentSpacing INTEGER, PageInsets TEXT,
    Button_Layout INTEGER, IsLobby TEXT, Background_Color TEXT, Background_Image TEXT, HasNavbar TEXT,
    IsPrivate INTEGER);
INSERT INTO DynPages VALUES ('page-range-lobby', 'Gun Deal Range', 8, '[8,8,8,8]', 2, '1', '0.94,0.94,0.94,1', NULL, '1', 0);
INSERT INTO DynPages VALUES ('page-range-members', 'Members Range', 8, '[8,8,8,8]', 2, '1', '0.94,0.94,0.94,1', NULL, '1', 1);

CREATE TABLE DynMenus (MenuUUID TEXT, Position INTEGER, Width INTEGER, IsDefaultMenu INTEGER);

CREATE TABLE DynContent (UUID TEXT, PageUUID TEXT, ContentType TEXT, DisplayOrder INTEGER, Font TEXT,
    Alignment INTEGER, TextColor TEXT, BackgroundColor TEXT, ImageScale INTEGER);
INSERT INTO DynContent VALUES ('par-range', 'page-range-lobby', 'Paragraph', 1, '', 0, '0,0,0,1', '0.94,0.94,0.94,1', 0);
INSERT INTO DynContent VALUES ('btn-range-events', 'page-range-lobby', 'Button', 2, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('par-members', 'page-range-members', 'Paragraph', 1, '', 0, '0,0,0,1', '0.94,0.94,0.94,1', 0);
INSERT INTO DynContent VALUES ('btn-members-events', 'page-range-members', 'Button', 2, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('btn-members-logout', 'page-range-members', 'Button', 3, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);
INSERT INTO DynContent VALUES ('btn-members-leave', 'page-range-members', 'Button', 4, '', 0, '0.13,0.13,0.13,1', '0.16,0.24,0.35,1', 0);

CREATE TABLE DynButton (UUID TEXT, Type INTEGER, DisplayText TEXT, LinkUUID TEXT, ImageURL TEXT,
    SelectedImageURL TEXT, Width INTEGER, Height INTEGER, TextAlignment INTEGER, Bytesize INTEGER,
    AuxID1 TEXT, AuxID2 TEXT, AuxID3 TEXT, AuxID4 TEXT, AuxID5 TEXT, AuxID6 TEXT);
INSERT INTO DynButton VALUES ('btn-range-events', 30, 'Range Events', '', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-members-events', 30, 'Range Events', '', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-members-logout', 48, 'Log out', '', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');
INSERT INTO DynButton VALUES ('btn-members-leave', 51, 'Leave Range', '', NULL, NULL, 0, 0, 0, 0, '', '', '', '', '', '');

CREATE TABLE DynParagraph (UUID TEXT, Padding TEXT, TextAlignment INTEGER, DisplayText TEXT);
INSERT INTO DynParagraph VALUES ('par-range', '[8,8,8,8]', 0, 'Welcome to Gun Deal Range.');
INSERT INTO DynParagraph VALUES ('par-members', '[8,8,8,8]', 0, 'Welcome back, member.');

CREATE TABLE DynTableRows (TableUUID TEXT, RowID INTEGER, RowHeight INTEGER, Margin TEXT,
    Background_Image_URL TEXT, Background_Color TEXT);
CREATE TABLE DynTableColumns (TableUUID TEXT, RowID INTEGER, ColumnID INTEGER, ColumnWidth REAL, Margin TEXT,
    Background_Image_URL TEXT, Background_Color TEXT);
CREATE TABLE DynTableItems (TableUUID TEXT, RowID INTEGER, ColumnID INTEGER, ContentUUID TEXT);

CREATE TABLE PreCaching (TableName TEXT, ColumnName TEXT, ItemUUID TEXT);

create table Users (id varchar(255) primary key);
create table Clicks (id varchar(255), clickType varchar(255), nbr int);

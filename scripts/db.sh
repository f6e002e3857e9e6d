#!/usr/bin/env bash
# Installs PostgreSQL when missing, starts it, and creates the role, database, tables and view that
# the WDM Ant example (ant/build.xml) and its tests use. Safe to run again.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
if ! command -v pg_lsclusters >/dev/null || [ -z "$(pg_lsclusters -h 2>/dev/null)" ]; then
    apt-get update
    apt-get install -y postgresql
fi
read -r version cluster _ <<<"$(pg_lsclusters -h | head -n 1)"
pg_ctlcluster "$version" "$cluster" status >/dev/null || pg_ctlcluster "$version" "$cluster" start
psql_as() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA "$@"; }
[ "$(psql_as -c "SELECT 1 FROM pg_roles WHERE rolname = 'wdm'")" = 1 ] ||
    psql_as -c "CREATE ROLE wdm LOGIN PASSWORD 'wdm'"
[ "$(psql_as -c "SELECT 1 FROM pg_database WHERE datname = 'wdm'")" = 1 ] ||
    psql_as -c "CREATE DATABASE wdm OWNER wdm"
PGPASSWORD=wdm psql -h 127.0.0.1 -U wdm -d wdm -v ON_ERROR_STOP=1 -q <<'SQL'
SET client_min_messages = warning;
CREATE TABLE IF NOT EXISTS customers (id serial PRIMARY KEY, name text NOT NULL, email text);
CREATE TABLE IF NOT EXISTS orders (id serial PRIMARY KEY, customer_id int REFERENCES customers, total numeric(10, 2));
CREATE TABLE IF NOT EXISTS "mailing list" (id int, "first name" text);
CREATE OR REPLACE VIEW customer_names AS SELECT id, name FROM customers;
CREATE OR REPLACE PROCEDURE add_customer(customer_name text) LANGUAGE sql
    AS $$ INSERT INTO customers (name) VALUES (customer_name) $$;
SQL
